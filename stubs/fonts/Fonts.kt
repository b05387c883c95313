// Stand-in for androidx.core's font request result and its failure callback runnable.
package fonts

import android.graphics.Typeface
import text.FontCallback

class FontResult(@JvmField val status: Int, @JvmField val typeface: Typeface?)

class FontFailure(private val callback: FontCallback?, private val reason: Int) : Runnable {
    override fun run() {
        callback?.onTypefaceRequestFailed(reason)
    }
}
