/*
 * Builds the ride notification in a single static call. Title and text pass through
 * NotificationBuilder.limitLength, and tapping the notification fires the given intent.
 */
package ride;

import amap.map.ApiCompat;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import com.zlimo.anymind.R;

import compat.NotificationBuilder;

/** The ride-tracking notification, on ApiCompat's ride channel. */
public final class RideNotification {
    private RideNotification() {}

    public static Notification buildNotification(Context context, String title, String text, PendingIntent contentIntent) {
        NotificationBuilder builder = new NotificationBuilder(context, ApiCompat.RIDE_CHANNEL);
        builder.notification.icon = R.drawable.ic_stat_ai_guard;
        builder.contentTitle = NotificationBuilder.limitLength(title);
        builder.contentText = NotificationBuilder.limitLength(text);
        // Ongoing keeps the notification from being swiped away. Alert-once keeps repeated posts
        // with new text from sounding again.
        builder.setFlag(Notification.FLAG_ONGOING_EVENT, true);
        builder.setFlag(Notification.FLAG_ONLY_ALERT_ONCE, true);
        builder.contentIntent = contentIntent;
        // -1 is Notification.PRIORITY_LOW, the pre-channel counterpart of the low-importance
        // channels.
        builder.priority = -1;
        return builder.build();
    }
}
