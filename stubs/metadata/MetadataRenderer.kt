// Stand-in for media3's MetadataRenderer: metadata output delivered on the given looper.
package metadata

import android.os.Looper
import media.MediaRenderer
import media.RendererListener

class MetadataRenderer(@JvmField val output: RendererListener?, @JvmField val looper: Looper) : MediaRenderer
