/*
 * Handles an order flow error by discarding the throwable, and nothing is emitted to the
 * collector.
 */
package com.priravik.priravik.feature.order

import com.priravik.priravik.struct.Order
import kotlinx.coroutines.flow.FlowCollector

internal class OrderFlowErrorHandler : suspend (FlowCollector<Order>, Throwable) -> Unit {

    override suspend operator fun invoke(collector: FlowCollector<Order>, e: Throwable) =
        Unit
}
