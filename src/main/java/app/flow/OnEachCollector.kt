/*
 * Runs the action on each value, then forwards it; if the action throws, that value is not
 * forwarded.
 */
package app.flow

import kotlinx.coroutines.flow.FlowCollector

internal class OnEachCollector<T>(
    private val collector: FlowCollector<T>,
    private val action: suspend (T) -> Unit,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        action(value)
        collector.emit(value)
    }
}
