// Stand-in for media3's MediaCodecVideoRenderer and its Builder.
package videorender

import android.content.Context
import android.os.Handler
import codec.CodecFactory
import media.MediaRenderer
import media.RendererListener

class VideoRendererConfig(@JvmField val context: Context?) {
    @JvmField var codecFactory: CodecFactory? = null
    @JvmField var joiningTimeMs = 0L
    @JvmField var eventHandler: Handler? = null
    @JvmField var eventListener: RendererListener? = null
    @JvmField var maxDroppedFrames = 0
    @JvmField var built = false
}

/**
 * Empty here, unlike media3's renderer, which decodes and renders video.
 */
class VideoRenderer(@JvmField val config: VideoRendererConfig) : MediaRenderer
