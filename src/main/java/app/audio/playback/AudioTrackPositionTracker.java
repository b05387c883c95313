package app.audio.playback;

import android.media.AudioTrack;

import checks.Invariants;
import core.Clock;

public final class AudioTrackPositionTracker {
    public final AudioTrackTimestamp timestamp;
    public final Clock clock;
    public final int sampleRate;
    public long pollIntervalUs;
    public int state;
    public long lastSampleTimeUs;
    public long lastFramePosition;
    public long lastFrameIndex;
    public long lastPositionTimeUs;

    /**
     * Creates a new audio track position tracker for the given audio track.
     *
     * @param track The audio track that will provide timestamps.
     * @param clock The {@link Clock} to be used by the tracker.
     */
    public AudioTrackPositionTracker(AudioTrack track, Clock clock) {
        this.timestamp = new AudioTrackTimestamp(track);
        this.sampleRate = track.getSampleRate();
        this.clock = clock;
        // Starting in state 0 is what gives every tracking field its initial value; no other state
        // touches those fields.
        setState(0);
    }

    /**
     * Only state 0 resets the tracking fields; states 1 to 4 change only how often to poll. Any
     * other value goes to unexpectedState.
     */
    public void setState(int state) {
        this.state = state;
        switch (state) {
            case 0:
                lastFramePosition = 0;
                lastFrameIndex = -1;
                lastPositionTimeUs = -9223372036854775807L;
                // Microseconds, from the monotonic nanosecond clock divided by 1000.
                lastSampleTimeUs = System.nanoTime() / 1000;
                // 10 * 1000 µs = 10 ms.
                pollIntervalUs = 10 * 1000L;
                break;
            case 1:
                pollIntervalUs = 10 * 1000L;
                break;
            case 2:
            case 3:
                // 10,000,000 µs = 10 s.
                pollIntervalUs = 10_000_000L;
                break;
            case 4:
                // 500 * 1000 µs = 500 ms.
                pollIntervalUs = 500 * 1000L;
                break;
            default:
                Invariants.unexpectedState();
                break;
        }
    }

}
