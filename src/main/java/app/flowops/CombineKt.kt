package app.flowops

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.combineTransform
import kotlinx.coroutines.flow.emitAll

/**
 * Collects every flow and, once each has emitted, runs [transform] on the latest values of all of
 * them (in the order of [flows]) whenever one emits again. The values array is fresh for every
 * call, so [arrayFactory] is not needed to copy it.
 */
@Suppress("UNCHECKED_CAST")
suspend fun <R, T> combineArray(
    collector: FlowCollector<R>,
    flows: Array<out Flow<T>>,
    arrayFactory: () -> Array<T>?,
    transform: suspend FlowCollector<R>.(Array<T>) -> Unit
) {
    collector.emitAll(
        combineTransform<Any?, R>(flows.map { it as Flow<Any?> }) { values ->
            transform(values as Array<T>)
        }
    )
}

/**
 * Emits [transform] of the latest values of [first] and [second] once both have emitted.
 */
fun <T1, T2, R> combinePair(
    first: Flow<T1>,
    second: Flow<T2>,
    transform: suspend (T1, T2) -> R
): Flow<R> = combine(first, second, transform)
