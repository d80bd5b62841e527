/*
 * After the active state's delay, refreshes the suggested address, clears the order and resets the
 * calculation.
 */
package com.priravik.priravik.feature.order

import com.priravik.priravik.struct.DriverArrivalState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class StartOrderCreatingDelay(
    private val active: DriverArrivalState.ActiveState,
    private val vm: OrderPanelViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        val delayMillis = active.getDelayMillis()
        // Positive delays gain one second (4000 waits 5000), while zero or less passes unchanged
        // and delay returns immediately.
        val waitMillis = if (delayMillis > 0L) delayMillis + 1000L else delayMillis
        delay(waitMillis)

        vm.suggestedAddress.refresh()
        vm.orderInteractor.clearOrder()
        vm.calculating.reset()
    }
}
