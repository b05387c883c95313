// Stand-in for media3's AudioCapabilitiesReceiver setup: the context, defaults, capabilities and offload support it starts from.
package results

import android.content.Context
import audio.OffloadSupport
import device.DeviceAudioInfo

class CapabilitiesBuilder(@JvmField val context: Context?) {
    @JvmField var defaults: DeviceAudioInfo? = null
    @JvmField var capabilities: DeviceAudioInfo? = null
    @JvmField var offloadProvider: OffloadSupport? = null
}
