/*
 * Foreground service that keeps the process alive during meeting recording; it does not touch
 * audio itself. onCreate makes the recording notification channel on Android O and later if it is
 * missing. onStartCommand builds an ongoing low-priority notification that reopens MainActivity,
 * picks a foreground service type from the microphone permission, starts in the foreground and
 * takes a partial wake lock capped at ten hours. onDestroy releases that lock. Any start failure
 * stops the service.
 */
package com.evdavel.gls;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.zlimo.anymind.R;

import compat.ForegroundStarter;
import compat.NotificationBuilder;

import notification.NotificationHelper;

import setup.ChannelInitializer;

import app.audio.CommonUtils;

public final class AudioRecordingService extends Service {

    /**
     * Fixed request code, so with FLAG_UPDATE_CURRENT each start updates the same PendingIntent
     * instead of adding another.
     */
    public static final int REQUEST_CODE = 0;

    public PowerManager.WakeLock wakeLock;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        NotificationManager nm = getSystemService(NotificationManager.class);
        // Channels exist only from O, and the lookup keeps repeated creates from re-running
        // channel setup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && NotificationHelper.findRecordingChannel(nm) == null) {
            ChannelInitializer.prepare();
            NotificationChannel ch = NotificationHelper.createRecordingChannel();
            NotificationHelper.configureRecordingChannel(ch);
            nm.createNotificationChannel(ch);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Intent open = new Intent(this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP returns to an existing MainActivity instead of stacking a new
        // one.
        open.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pi = PendingIntent.getActivity(
            this, REQUEST_CODE, open,
            PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
        );

        NotificationBuilder builder = new NotificationBuilder(this, "meeting_recording_channel");
        builder.notification.icon = R.drawable.ic_stat_ai_guard;
        builder.contentTitle = NotificationBuilder.limitLength("会议录音中");
        builder.contentText = NotificationBuilder.limitLength("安觅正在后台录音，点击返回");
        builder.setFlag(Notification.FLAG_ONGOING_EVENT, true);
        builder.setFlag(Notification.FLAG_ONLY_ALERT_ONCE, true);
        builder.contentIntent = pi;
        builder.priority = -1;
        Notification notification = builder.build();

        // Checked before starting, because the microphone foreground type needs this permission on
        // newer Android and the start can throw without it.
        boolean micGranted = CommonUtils.checkPermissionCompat(this, Manifest.permission.RECORD_AUDIO)
            == PackageManager.PERMISSION_GRANTED;

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Without the permission the service still goes foreground, but under the
                // connected-device type, so the start call does not fail.
                int fgsType = micGranted
                    ? ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE
                    : ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE;

                if (Build.VERSION.SDK_INT >= 34) {
                    ForegroundStarter.startApi34(this, notification, fgsType);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ForegroundStarter.startApi29(this, notification, fgsType);
                } else {
                    startForeground(18, notification);
                }
            } else {
                // Pre-Q: runtime FGS type API not available.
                startForeground(18, notification);
            }
            // Held in an instance field so a repeated onStartCommand reuses the lock instead of
            // creating a second one.
            if (wakeLock == null) {
                PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
                PowerManager.WakeLock lock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Anymind:MeetingRecording");
                lock.setReferenceCounted(false);
                // 10 h × 3600 s × 1000 ms = 36,000,000 ms; after that the platform releases the
                // lock even if onDestroy never runs.
                lock.acquire(10 * 60 * 60 * 1000L);
                wakeLock = lock;
            }
            Log.i("AnymindRec", "recording foreground service started");
        } catch (Exception e) {
            Log.e("AnymindRec", "startForeground failed", e);
            stopSelf();
        }
        // NOT_STICKY: if the system kills the service, it is not restarted with a null intent.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // isHeld matters because the ten-hour timeout may already have released the lock.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        wakeLock = null;
        Log.i("AnymindRec", "recording foreground service stopped");
        super.onDestroy();
    }
}
