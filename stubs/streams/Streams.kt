// Stand-in for kotlinx.coroutines' Flow, FlowCollector, ThrowingCollector and the invokeSafely helper of onCompletion.
package streams

import flowactions.CompletionAction

interface AsyncStream {
    suspend fun collect(collector: StreamCollector)
}

interface StreamCollector {
    suspend fun emit(value: Any?)
}

/** The collector an onCompletion action gets after a failure: emitting rethrows the failure. */
class ThrowingCollector(@JvmField val cause: Throwable) : StreamCollector {
    override suspend fun emit(value: Any?) = throw cause
}

object CatchSupport {
    /** Runs action with cause; an exception of its own is thrown with cause added as suppressed. */
    suspend fun invokeCatching(collector: ThrowingCollector, action: CompletionAction, cause: Throwable) {
        try {
            action.execute(collector, cause)
        } catch (e: Throwable) {
            if (e !== cause) e.addSuppressed(cause)
            throw e
        }
    }
}
