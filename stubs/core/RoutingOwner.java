// Stand-in for media3's DefaultAudioSink.OnRoutingChangedListenerApi24 state: the registered listener and the
// device the track was last routed to (what its AudioCapabilitiesReceiver is told).
package core;

import android.media.AudioDeviceInfo;

public final class RoutingOwner {
    public Object routingListener;
    public AudioDeviceInfo routedDevice;
}
