// Stand-in for share_plus's share coroutine body (kind 7): shares, then hands the share result to the callback.
package operators

import callbacks.KindCallback
import dev.fluttercommunity.plus.share.SharePlusPendingIntent
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import plugin.Sharer

class SuspendBlock(
    private val sharer: Sharer,
    private val callback: KindCallback,
    private val args: Map<*, *>,
    completion: Continuation<*>?,
    kind: Int
) : (CoroutineScope, Continuation<Unit>) -> Any? {
    override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? {
        sharer.share(args)
        callback(SharePlusPendingIntent.a)
        return Unit
    }
}
