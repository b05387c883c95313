// Stand-in for kotlinx.coroutines' takeWhile collector: passes values on while the predicate holds, then aborts the flow.
package collectors

import flowactions.WhileAction
import operators.AbortException
import streams.StreamCollector

class AbortingCollector(private val predicate: WhileAction, private val collector: StreamCollector) : StreamCollector {
    override suspend fun emit(value: Any?) {
        if (!predicate.test(value)) throw AbortException(this)
        collector.emit(value)
    }
}
