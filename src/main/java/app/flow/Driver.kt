/*
 * Declares a shared flow that is also a collector, with subscriber count, reset and non-suspending
 * emit.
 */
package app.flow

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

interface Driver<T> : SharedFlow<T>, FlowCollector<T> {
    override suspend fun emit(value: T)

    val subscriptionCount: StateFlow<Int>

    fun reset()

    fun tryEmit(value: T): Boolean
}
