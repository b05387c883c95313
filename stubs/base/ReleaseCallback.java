// Stand-in for media3's AudioSink.Listener, reduced to the released-track callback.
package base;

public interface ReleaseCallback {
    void onAudioTrackReleased();
}
