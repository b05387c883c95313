// Stand-in for a merged media3 audio-sink lambda (kind 3: tell the listener its AudioTrack is released).
package core;

import base.ReleaseCallback;

public final class TrackReleasedRunnable implements Runnable {
    private final ReleaseCallback listener;

    public TrackReleasedRunnable(ReleaseCallback listener, int kind) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onAudioTrackReleased();
    }
}
