// Stand-in for a merged androidx.core lambda (kind 9: hand a retrieved typeface to its font callback).
package runtime

import android.graphics.Typeface
import text.FontCallback

class KindRunnable(kind: Int, private val callback: Any?, private val typeface: Any?, flag: Boolean) : Runnable {
    override fun run() {
        (callback as FontCallback?)?.onTypefaceRetrieved(typeface as Typeface?)
    }
}
