/*
 * Forwards only non-null deeplinks that are not in their default state to the downstream
 * collector, and all other values are dropped silently.
 */
package com.priravik.priravik.feature.order

import com.priravik.priravik.struct.OrderDeeplink
import kotlinx.coroutines.flow.FlowCollector

class OrderDeeplinkFilterCollector(private val downstream: FlowCollector<OrderDeeplink>) :
    FlowCollector<OrderDeeplink?> {
    override suspend fun emit(value: OrderDeeplink?) {
        if (value != null && !value.isDefaultState()) {
            downstream.emit(value)
        }
    }
}
