// Stand-in for share_plus's share completion lambda (kind 5): marks the share as called back and answers its result.
package callbacks

import amap.map.DispatchHandler
import app.bridge.HandlerCallback
import share.ShareResultManager

class KindCallback(kind: Int, private val handler: DispatchHandler, private val result: HandlerCallback) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        (handler.payload as ShareResultManager).waiting.set(true)
        result.success(value)
    }
}
