/*
 * Wraps an upstream deeplink flow so that each collector receives values through
 * OrderDeeplinkFilterCollector, which drops nulls and deeplinks in their default state.
 */
package com.priravik.priravik.feature.order_service

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import com.priravik.priravik.struct.OrderDeeplink

class OrderDeeplinkFlow(
    private val upstream: Flow<OrderDeeplink?>,
) : Flow<OrderDeeplink?> {

    override suspend fun collect(collector: FlowCollector<OrderDeeplink?>) {
        upstream.collect(OrderDeeplinkFilterCollector(collector))
    }
}
