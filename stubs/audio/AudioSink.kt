// Stand-in for media3's DefaultAudioSink, its Builder, AudioCapabilities resolution, AudioOffloadSupportProvider and
// MediaCodecAudioRenderer.
package audio

import android.content.Context
import android.os.Handler
import codec.CodecFactory
import device.DeviceAudioInfo
import media.MediaRenderer
import media.RendererListener
import results.CapabilitiesBuilder
import results.ProcessorArray

class AudioSinkBuilder(@JvmField val context: Context?) {
    @JvmField var built = false
    @JvmField var processorChain: ProcessorArray? = null
    @JvmField var capabilitiesResolver: CapabilitiesResolver? = null
    @JvmField var capabilities: DeviceAudioInfo? = null
    @JvmField var offloadProvider: OffloadSupport? = null
    /** Capabilities to use where no context is available. */
    @JvmField var defaults: DeviceAudioInfo? = null
}

class CapabilitiesResolver(@JvmField val builder: CapabilitiesBuilder)

class OffloadSupport private constructor() {
    companion object {
        @JvmField val DEFAULT = OffloadSupport()
    }
}

/**
 * This class only stores the builder, whereas media3's DefaultAudioSink sets up its processing and
 * track state from it when constructed.
 */
class PlaybackSink(@JvmField val builder: AudioSinkBuilder)

class CodecAudioRenderer(
    @JvmField val context: Context?,
    @JvmField val codecFactory: CodecFactory?,
    @JvmField val eventHandler: Handler,
    @JvmField val listener: RendererListener?,
    @JvmField val sink: PlaybackSink
) : MediaRenderer
