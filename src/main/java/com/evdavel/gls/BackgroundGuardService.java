/*
 * Standby foreground service that keeps the app running with an ongoing notification. A GUARD_STOP
 * action stops it; any other start builds the notification from optional "title" and "text" extras
 * with built-in defaults. It tries a typed foreground start through ForegroundServiceHelper on
 * Android Q and later, and falls back to an untyped start. It then sets the shared running flag
 * and holds an untimed partial wake lock until onDestroy. START_STICKY asks the system to recreate
 * it after a kill.
 */
package com.evdavel.gls;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.zlimo.anymind.R;

import compat.NotificationBuilder;

import foreground.ForegroundServiceHelper;

import notification.NotificationHelper;

import setup.ChannelInitializer;

public final class BackgroundGuardService extends Service {

    /**
     * Volatile so other threads see updates; set only after a foreground start succeeds and
     * cleared in onDestroy.
     */
    public static volatile boolean running = false;
    public PowerManager.WakeLock wakeLock;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Runs on every onCreate without an existence check; creating a channel that already
            // exists keeps the user's settings for it.
            ChannelInitializer.prepare();
            NotificationChannel ch = NotificationHelper.createGuardChannel();
            NotificationHelper.configureGuardChannel(ch);
            NotificationHelper.configureChannel(ch);
            nm.createNotificationChannel(ch);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Stop action: shut the guard down.
        if (intent != null && "com.zlimo.anymind.action.GUARD_STOP".equals(intent.getAction())) {
            stopSelf();
            return START_NOT_STICKY;
        }

        String title = intent != null && intent.getStringExtra("title") != null
                ? intent.getStringExtra("title") : "AI 助手待命中";
        String text = intent != null && intent.getStringExtra("text") != null
                ? intent.getStringExtra("text") : "保持连接，随时唤醒";

        Intent open = new Intent(this, MainActivity.class);
        open.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pi = PendingIntent.getActivity(this, 0, open,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationBuilder builder = new NotificationBuilder(this, "ai_guard_channel");
        builder.notification.icon = R.drawable.ic_stat_ai_guard;
        builder.contentTitle = NotificationBuilder.limitLength(title);
        builder.contentText = NotificationBuilder.limitLength(text);
        builder.setFlag(Notification.FLAG_ONGOING_EVENT, true);
        builder.setFlag(Notification.FLAG_ONLY_ALERT_ONCE, true);
        builder.contentIntent = pi;
        builder.priority = -1;
        Notification notification = builder.build();

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ForegroundServiceHelper.startGuardForeground(this, notification);
            } else {
                startForeground(17, notification);
            }
        } catch (Exception e) {
            // Fall back to an untyped foreground start.
            Log.w("AnymindGuard", "startForeground(type) failed: " + e.getMessage());
            try {
                startForeground(17, notification);
            } catch (Exception e2) {
                Log.e("AnymindGuard", "startForeground fallback failed: " + e2.getMessage());
                stopSelf();
                return START_NOT_STICKY;
            }
        }
        running = true;
        // Also replaces a lock that is no longer held, so every successful start leaves one held
        // lock.
        if (wakeLock == null || !wakeLock.isHeld()) {
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            PowerManager.WakeLock lock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Anymind:BackgroundGuard");
            lock.setReferenceCounted(false);
            // No timeout: the lock stays held until onDestroy releases it.
            lock.acquire();
            wakeLock = lock;
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        running = false;
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        wakeLock = null;
        // STOP_FOREGROUND_REMOVE also takes the ongoing notification down with the service.
        stopForeground(STOP_FOREGROUND_REMOVE);
        super.onDestroy();
    }
}
