// Stand-in for a media3 audio-sink lambda run on the background executor (kind 8: take up the track's newly routed device).
package core;

import android.media.AudioDeviceInfo;
import android.media.AudioRouting;

public final class QueuedTask implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object router;

    public QueuedTask(int kind, Object owner, Object router) {
        this.kind = kind;
        this.owner = owner;
        this.router = router;
    }

    @Override
    public void run() {
        // Only kind 8 is created in this program. A null routed device leaves the last one in place.
        AudioDeviceInfo device = ((AudioRouting) router).getRoutedDevice();
        if (device != null) {
            ((RoutingOwner) owner).routedDevice = device;
        }
    }
}
