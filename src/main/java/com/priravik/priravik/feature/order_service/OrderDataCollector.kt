/*
 * Suspending callback that hands each BraroTorState it receives to the order fragment's
 * onBraroTorState.
 */
package com.priravik.priravik.feature.order_service

import brarotor.BraroTorState

internal class OrderDataCollector(
    private val fragment: OrderServiceFragment,
) : suspend (BraroTorState) -> Unit {
    override suspend fun invoke(value: BraroTorState) {
        fragment.onBraroTorState(value)
    }
}
