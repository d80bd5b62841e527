package com.priravik.priravik.feature.order

import com.priravik.priravik.struct.OrderDeeplink
import kotlinx.coroutines.flow.FlowCollector

internal class OrderDeeplinkFlowErrorHandler : suspend (FlowCollector<OrderDeeplink>, Throwable) -> Unit {

    /**
     * Same as OrderFlowErrorHandler for deeplinks: the error is dropped and nothing is emitted.
     */
    override suspend operator fun invoke(collector: FlowCollector<OrderDeeplink>, e: Throwable) =
        Unit
}
