/*
 * Combines two flows through a transform, either by handing them as an array to combineArray or by
 * delegating to combinePair.
 */
package app.flow

import app.flowops.combineArray
import app.flowops.combinePair
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Emits the result of [transform] applied to the values combined from [first] and [second]. */
@Suppress("UNCHECKED_CAST")
public fun <T1, T2, R> combineFlows(
    first: Flow<T1>,
    second: Flow<T2>,
    transform: suspend (T1, T2) -> R
): Flow<R> = object : Flow<R> {
    override suspend fun collect(collector: FlowCollector<R>) {
        // Index 0 is read as first's value and index 1 as second's, matching the array order; the
        // casts are unchecked.
        combineArray(collector, arrayOf(first, second), arrayProvider()) { values ->
            emit(transform(values[0] as T1, values[1] as T2))
        }
    }
}

public fun <T1, T2, R> combine(
    first: Flow<T1>,
    second: Flow<T2>,
    transform: suspend (T1, T2) -> R
): Flow<R> = combinePair(first, second, transform)

/**
 * Returns the shared NullArrayProvider, so this factory yields null on every call.
 */
private fun <T> arrayProvider(): () -> Array<T>? = NullArrayProvider
