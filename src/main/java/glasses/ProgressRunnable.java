package glasses;

import channel.EventSink;

import com.evdavel.gls.MainActivity;

import java.util.Map;

/**
 * Sends one {done, total} download progress event to the wifi_progress sink, if it is listened
 * to. Kind 0 is a regular update, kind 1 the closing one after a size mismatch; both look alike.
 */
public final class ProgressRunnable implements Runnable {
    private final MainActivity activity;
    private final Map progress;

    public ProgressRunnable(MainActivity activity, Map progress, int kind) {
        this.activity = activity;
        this.progress = progress;
    }

    @Override
    public void run() {
        EventSink sink = activity.stateEventSink;
        if (sink != null) {
            sink.success(progress);
        }
    }
}
