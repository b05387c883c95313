/*
 * Foreground service for ride tracking that keeps a continuous location feed running. A
 * RIDE_TRACK_STOP action stops it. Otherwise it shows a RideNotification, goes foreground with the
 * location type (falling back to an untyped start), sets the running flag and holds an untimed
 * wake lock. On the first start it sets the AMap privacy flags once per process, then creates one
 * location client that reports once per second to LocationUpdateListener. onDestroy stops the
 * client and clears the static state, the wake lock and the notification.
 */
package com.evdavel.gls;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.media.session.Closeables;
import android.util.Log;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.services.core.ServiceSettings;

import foreground.ForegroundServiceHelper;

import amap.map.ApiCompat;
import amap.map.LocationUpdateListener;

import notification.NotificationHelper;

import ride.RideNotification;

import setup.ChannelInitializer;

import channel.EventSink;

public final class RideTrackingService extends Service {

    public static volatile boolean running = false;
    /**
     * Static and volatile so other components can share it; this class only clears it on destroy.
     */
    public static volatile EventSink tracker;

    public PowerManager.WakeLock wakeLock;
    public AMapLocationClient locationClient;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            ChannelInitializer.prepare();
            // The channel is created on each onCreate from Android O onward.
            NotificationChannel ch = ApiCompat.createRideChannel();
            ApiCompat.setChannelDescription(ch);
            NotificationHelper.configureChannel(ch);
            nm.createNotificationChannel(ch);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "com.zlimo.anymind.action.RIDE_TRACK_STOP".equals(intent.getAction())) {
            stopSelf();
            return START_NOT_STICKY;
        }

        String title = intent != null && intent.getStringExtra("title") != null
                ? intent.getStringExtra("title") : "骑行记录中";
        String text = intent != null && intent.getStringExtra("text") != null
                ? intent.getStringExtra("text") : "后台持续记录骑行轨迹";

        // The passed null is the last argument to RideNotification.buildNotification, whose
        // handling of it is outside this class.
        Notification notification = RideNotification.buildNotification(this, title, text, null);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ForegroundServiceHelper.startLocationForeground(this, notification);
            } else {
                // Shares foreground id 18 with AudioRecordingService.
                startForeground(18, notification);
            }
        } catch (Exception e) {
            Log.w("AnymindRide", "startForeground(location) failed: " + e.getMessage());
            try {
                startForeground(18, notification);
            } catch (Exception e2) {
                Log.e("AnymindRide", "startForeground fallback failed: " + e2.getMessage());
                stopSelf();
                return START_NOT_STICKY;
            }
        }
        running = true;

        // A lock that is missing or no longer held is replaced, so each successful start ends with
        // one held lock.
        if (wakeLock == null || !wakeLock.isHeld()) {
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            PowerManager.WakeLock lock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Anymind:RideTracking");
            lock.setReferenceCounted(false);
            lock.acquire();
            wakeLock = lock;
        }

        // The client is built once per service instance; later start commands only refresh the
        // notification.
        if (locationClient == null) {
            // The static flag limits these calls to once per process, and they run before the
            // location client is constructed.
            if (!Closeables.privacyInitialized) {
                Closeables.privacyInitialized = true;
                MapsInitializer.updatePrivacyShow(this, true, true);
                MapsInitializer.updatePrivacyAgree(this, true);
                AMapLocationClient.updatePrivacyShow(this, true, true);
                AMapLocationClient.updatePrivacyAgree(this, true);
                ServiceSettings.updatePrivacyShow(this, true, true);
                ServiceSettings.updatePrivacyAgree(this, true);
            }
            try {
                AMapLocationClientOption opt = new AMapLocationClientOption();
                opt.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                opt.setGpsFirst(true);
                // Fixes every 1000 ms, with setOnceLocation(false) keeping the feed continuous.
                opt.setInterval(1000);
                opt.setNeedAddress(false);
                opt.setOnceLocation(false);
                opt.setLocationCacheEnable(true);
                opt.setOffset(false);
                opt.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Sport);
                // Rejects mock locations.
                opt.setMockEnable(false);
                locationClient = new AMapLocationClient(getApplicationContext());
                locationClient.setLocationOption(opt);
                locationClient.setLocationListener(new LocationUpdateListener());
                locationClient.startLocation();
                Log.i("AnymindRide", "AMap location started");
            } catch (Exception e) {
                Log.e("AnymindRide", "startLocation failed: " + e.getMessage());
                // Reset to null so the next start command tries to build the client again.
                locationClient = null;
            }
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        running = false;
        tracker = null;
        if (locationClient != null) {
            // Separate try blocks: a failure in stopLocation still lets onDestroy free the client.
            try { locationClient.stopLocation(); } catch (Exception ignored) {}
            try { locationClient.onDestroy(); } catch (Exception ignored) {}
        }
        locationClient = null;
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        wakeLock = null;
        // Removes the ride notification along with the service.
        stopForeground(STOP_FOREGROUND_REMOVE);
        super.onDestroy();
    }
}
