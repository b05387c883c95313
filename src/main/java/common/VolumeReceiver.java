/*
 * Broadcast receiver for volume-change broadcasts that keeps only the music stream and reports its
 * current and maximum level to the sink. The AudioManager is consulted only for values the
 * broadcast lacks, and may be null.
 */
package common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import channel.EventSink;

import java.util.HashMap;
import java.util.Map;

/** Streams media volume changes as {volume, max}; other streams are ignored. */
public final class VolumeReceiver extends BroadcastReceiver {
    private final AudioManager audioManager;
    private final EventSink sink;

    public VolumeReceiver(AudioManager audioManager, EventSink sink) {
        this.audioManager = audioManager;
        this.sink = sink;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The -1 default means a broadcast with no stream type is dropped, like any other stream.
        if (intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1) != AudioManager.STREAM_MUSIC) {
            return;
        }
        Map<String, Object> event = new HashMap<>();
        // The broadcast's own value wins; without it the live music volume is read, and with no
        // AudioManager 0 is sent. Example: an extra of 7 gives volume 7.
        event.put("volume", intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_VALUE",
                audioManager != null ? audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) : 0));
        // Max is always read live, and is 0 when there is no AudioManager.
        event.put("max", audioManager != null ? audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) : 0);
        sink.success(event);
    }
}
