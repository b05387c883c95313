// Stand-in for media3's TextRenderer: text output delivered on the given looper.
package text

import android.os.Looper
import media.MediaRenderer
import media.RendererListener

class TextRenderer(@JvmField val output: RendererListener?, @JvmField val looper: Looper) : MediaRenderer
