// Stand-in for media3 DefaultAudioSink's statics that share one executor among AudioTrack releases.
package app.audio.playback;

import java.util.concurrent.ExecutorService;

public final class AudioOutput {
    public static final Object releaseLock = new Object();
    /** Releases queued on releaseExecutor and not yet finished. */
    public static int pendingReleaseCount;
    public static ExecutorService releaseExecutor;
}
