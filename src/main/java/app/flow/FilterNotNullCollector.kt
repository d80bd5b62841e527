/*
 * Forwards only non-null values to the wrapped collector; nulls are dropped without reaching it.
 */
package app.flow

import kotlinx.coroutines.flow.FlowCollector

internal class FilterNotNullCollector<T : Any>(private val collector: FlowCollector<T>) :
    FlowCollector<T?> {
    override suspend fun emit(value: T?) {
        if (value != null) {
            collector.emit(value)
        }
    }
}
