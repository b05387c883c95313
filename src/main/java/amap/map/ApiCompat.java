/*
 * Builds the ride-tracking notification channel at low importance and sets its description; the
 * NotificationChannel class needs API 26.
 */
package amap.map;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/** The ride-tracking notification channel (API 26+). */
public final class ApiCompat {
    public static final String RIDE_CHANNEL = "ride_tracking_channel";

    private ApiCompat() {}

    public static NotificationChannel createRideChannel() {
        // Low importance lets the channel's notifications appear without sound.
        return new NotificationChannel(RIDE_CHANNEL, "骑行记录", NotificationManager.IMPORTANCE_LOW);
    }

    public static void setChannelDescription(NotificationChannel ch) {
        ch.setDescription("后台持续记录骑行轨迹");
    }
}
