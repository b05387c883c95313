// Stand-in for media3's AudioCapabilities (only built and handed on here), kept with the context it is read from.
package device

import android.content.Context

class DeviceAudioInfo(@JvmField val context: Context?)
