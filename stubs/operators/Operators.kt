// Stand-in for kotlinx.coroutines' flow operator internals: SafeCollector, the dropWhile collector and AbortFlowException.
package operators

import flowactions.TransformAction
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import streams.StreamCollector

/** Emits through collector, for the context it was made in, until released. */
class ContextCheckedCollector(collector: StreamCollector, context: CoroutineContext) : StreamCollector {
    private var collector: StreamCollector? = collector

    override suspend fun emit(value: Any?) {
        checkNotNull(collector) { "Emission after release" }.emit(value)
    }

    fun release() {
        collector = null
    }
}

/** Drops values while predicate holds; from the first that fails it on (recorded in matched), passes all on. */
class TransformingCollector(
    private val matched: Ref.BooleanRef, private val collector: StreamCollector, private val predicate: TransformAction, kind: Int
) : StreamCollector {
    override suspend fun emit(value: Any?) {
        if (matched.element || !predicate.test(value)) {
            matched.element = true
            collector.emit(value)
        }
    }
}

/** Thrown by a collector to stop its flow early; owner is that collector. */
class AbortException(@JvmField val owner: Any) : RuntimeException()
