/*
 * Static helpers that fill android.media.metrics builders: format fields such as size, bitrate,
 * codec and MIME types go onto a TrackChangeEvent builder, and a fixed player name and version go
 * onto a PlaybackMetrics builder. The apply methods change the builder passed in and return
 * nothing, while withPlayerName and withPlayerVersion return the builder so calls can be chained.
 * No state is kept between calls.
 */
package app.splash;

import android.media.metrics.PlaybackMetrics;
import android.media.metrics.TrackChangeEvent;

public abstract class MetricsHelper {
    public static void applyTrackWidth(TrackChangeEvent.Builder builder, int i) {
        builder.setWidth(i);
    }

    public static void applyCodecName(TrackChangeEvent.Builder builder, String str) {
        builder.setCodecName(str);
    }

    public static void applyTrackHeight(TrackChangeEvent.Builder builder, int i) {
        builder.setHeight(i);
    }

    public static void applyChannelCount(TrackChangeEvent.Builder builder, int i) {
        builder.setChannelCount(i);
    }

    public static PlaybackMetrics.Builder withPlayerName(PlaybackMetrics.Builder builder) {
        // The player name is fixed here, so every PlaybackMetrics filled through this helper
        // reports the same one.
        return builder.setPlayerName("AndroidXMedia3");
    }

    /**
     * The int is the event type handed to the TrackChangeEvent constructor, so the caller picks
     * the kind of track before any field is set.
     */
    public static TrackChangeEvent.Builder newTrackChangeBuilder(int i) {
        return new TrackChangeEvent.Builder(i);
    }

    public static void applyDrmType(PlaybackMetrics.Builder builder, int i) {
        builder.setDrmType(i);
    }

    public static void applyTrackStateOff(TrackChangeEvent.Builder builder) {
        // Track state 0 marks the track as off and 1 as on; applyTrackStateOn writes the other
        // value.
        builder.setTrackState(0);
    }

    public static void applyVideoFrameRate(TrackChangeEvent.Builder builder, float f) {
        builder.setVideoFrameRate(f);
    }

    public static void applyTrackChangeReason(TrackChangeEvent.Builder builder, int i) {
        builder.setTrackChangeReason(i);
    }

    public static void applyContainerMimeType(TrackChangeEvent.Builder builder, String str) {
        builder.setContainerMimeType(str);
    }

    public static PlaybackMetrics.Builder withPlayerVersion(PlaybackMetrics.Builder builder) {
        // The version string is fixed, so it is reported unchanged no matter which player build
        // runs.
        return builder.setPlayerVersion("1.9.2");
    }

    public static void applyTrackStateOn(TrackChangeEvent.Builder builder) {
        builder.setTrackState(1);
    }

    public static void applyBitrate(TrackChangeEvent.Builder builder, int i) {
        builder.setBitrate(i);
    }

    public static void applySampleMimeType(TrackChangeEvent.Builder builder, String str) {
        builder.setSampleMimeType(str);
    }
}
