/*
 * Wraps a nullable deeplink flow as a non-null one, where each collect call collects the upstream
 * afresh and null or default-state values never reach the collector.
 */
package com.priravik.priravik.feature.order

import com.priravik.priravik.struct.OrderDeeplink
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class OrderDeeplinkFlow(
    private val upstream: Flow<OrderDeeplink?>
) : Flow<OrderDeeplink> {
    /**
     * Non-null view of the upstream; OrderDeeplinkFilterCollector does the filtering.
     */
    override suspend fun collect(collector: FlowCollector<OrderDeeplink>) =
        upstream.collect(OrderDeeplinkFilterCollector(collector))
}
