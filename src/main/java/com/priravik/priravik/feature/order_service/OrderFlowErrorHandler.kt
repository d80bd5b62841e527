/*
 * Swallows errors of an Order flow because invoke leaves the collector untouched, so nothing more
 * is emitted.
 */
package com.priravik.priravik.feature.order_service

import kotlinx.coroutines.flow.FlowCollector
import com.priravik.priravik.struct.Order

class OrderFlowErrorHandler : suspend (FlowCollector<Order>, Throwable) -> Unit {

    // Errors of the flow are ignored.
    override suspend fun invoke(collector: FlowCollector<Order>, e: Throwable) {

    }
}
