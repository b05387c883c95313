/*
 * Holds the channel ids and small static steps for building the recording and guard notification
 * channels. A caller finds, creates, describes and de-badges a channel one call at a time. The
 * instance only looks up the NotificationManager from the given context.
 */
package notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

/** The services' notification channels, and the notification manager for permission checks. */
public final class NotificationHelper {
    public static final String RECORDING_CHANNEL = "meeting_recording_channel";
    public static final String GUARD_CHANNEL = "ai_guard_channel";

    public final NotificationManager manager;

    public NotificationHelper(Context context) {
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * getNotificationChannel returns null when the channel has not been created yet, so a null
     * result means it must be created and registered.
     */
    public static NotificationChannel findRecordingChannel(NotificationManager nm) {
        return nm.getNotificationChannel(RECORDING_CHANNEL);
    }

    // Low importance: the ongoing notifications make no sound.
    public static NotificationChannel createRecordingChannel() {
        return new NotificationChannel(RECORDING_CHANNEL, "会议录音", NotificationManager.IMPORTANCE_LOW);
    }

    public static void configureRecordingChannel(NotificationChannel ch) {
        ch.setDescription("会议录音进行中");
    }

    public static NotificationChannel createGuardChannel() {
        return new NotificationChannel(GUARD_CHANNEL, "AI 助手", NotificationManager.IMPORTANCE_LOW);
    }

    public static void configureGuardChannel(NotificationChannel ch) {
        ch.setDescription("保持连接，随时唤醒");
    }

    /**
     * Works on any channel passed in, recording or guard, and hides its launcher badge.
     */
    public static void configureChannel(NotificationChannel ch) {
        ch.setShowBadge(false);
    }
}
