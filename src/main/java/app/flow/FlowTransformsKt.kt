package app.flow

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Filter out null values from a flow.
 */
public fun <T : Any> Flow<T?>.filterNotNull(): Flow<T> = object : Flow<T> {
    override suspend fun collect(collector: FlowCollector<T>) {
        // Each collect runs the upstream again. Nothing is shared between collectors.
        this@filterNotNull.collect(FilterNotNullCollector(collector))
    }
}

/**
 * Returns a flow that invokes [action] on each value before emitting it downstream.
 */
public fun <T> Flow<T>.onEach(action: suspend (T) -> Unit): Flow<T> = object : Flow<T> {
    override suspend fun collect(collector: FlowCollector<T>) {
        // Every collector gets its own OnEachCollector wrapping the same action.
        this@onEach.collect(OnEachCollector(collector, action))
    }
}
