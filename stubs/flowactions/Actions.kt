// Stand-in for the action lambdas of kotlinx.coroutines' flow operators: onCompletion, onStart, and the predicates of
// dropWhile and takeWhile.
package flowactions

import streams.StreamCollector

fun interface CompletionAction {
    suspend fun execute(collector: StreamCollector, cause: Throwable?)
}

fun interface StartAction {
    suspend fun execute(collector: StreamCollector)
}

fun interface TransformAction {
    suspend fun test(value: Any?): Boolean
}

fun interface WhileAction {
    suspend fun test(value: Any?): Boolean
}
