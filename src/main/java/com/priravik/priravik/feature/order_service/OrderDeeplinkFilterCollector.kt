package com.priravik.priravik.feature.order_service

import kotlinx.coroutines.flow.FlowCollector
import com.priravik.priravik.struct.OrderDeeplink

/**
 * Null and default states are dropped silently, so downstream never sees a return to default.
 */
class OrderDeeplinkFilterCollector(
    private val downstream: FlowCollector<OrderDeeplink?>,
) : FlowCollector<OrderDeeplink?> {

    // Passes on only non-null states that are not in their default state.
    override suspend fun emit(value: OrderDeeplink?) {
        if (value != null) {
            if (!value.isDefaultState()) {
                downstream.emit(value)
            }
        }
    }
}
