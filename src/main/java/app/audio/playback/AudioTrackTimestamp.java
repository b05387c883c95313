package app.audio.playback;

import android.media.AudioTimestamp;
import android.media.AudioTrack;

/**
 * One AudioTimestamp is created per track and kept final, so every read for this track reuses that
 * same instance.
 */
public final class AudioTrackTimestamp {
    public final AudioTrack audioTrack;
    public final AudioTimestamp audioTimestamp;
    public long lastFrameIndex;
    public long lastNanoTime;
    public long lastFramePosition;
    public boolean timestampValid;
    public long wrapCount;

    /**
     * Creates a new {@link AudioTrackTimestamp} instance for the given {@link AudioTrack}.
     *
     * @param track The audio track whose timestamps will be read.
     */
    public AudioTrackTimestamp(AudioTrack track) {
        audioTrack = track;
        audioTimestamp = new AudioTimestamp();
    }


}
