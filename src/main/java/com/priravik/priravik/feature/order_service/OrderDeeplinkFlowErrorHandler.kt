/*
 * Swallows errors of an OrderDeeplink flow because invoke ignores the collector and the throwable,
 * so nothing more is emitted.
 */
package com.priravik.priravik.feature.order_service

import kotlinx.coroutines.flow.FlowCollector
import com.priravik.priravik.struct.OrderDeeplink

class OrderDeeplinkFlowErrorHandler : suspend (FlowCollector<OrderDeeplink>, Throwable) -> Unit {

    // Errors of the flow are ignored.
    override suspend fun invoke(collector: FlowCollector<OrderDeeplink>, e: Throwable) {

    }

}
