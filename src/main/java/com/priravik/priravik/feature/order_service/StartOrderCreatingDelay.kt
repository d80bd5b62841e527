/*
 * Waits for the active state's delay, then stops the route state and resets the flow controller.
 */
package com.priravik.priravik.feature.order_service

import com.priravik.priravik.struct.DriverArrivalState
import kotlinx.coroutines.delay

class StartOrderCreatingDelay(
    private val state: DriverArrivalState.ActiveState,
    private val viewModel: OrderServiceViewModel
) {

    suspend operator fun invoke() {
        var delayTimeout = state.getDelayMillis()
        // A positive delay gets one extra second, so 4000 ms becomes 5000 ms, while zero passes
        // through and returns at once.
        if (delayTimeout > 0) {
            delayTimeout += 1000
        }
        delay(delayTimeout)
        viewModel.routeState.stop()
        viewModel.flowController.reset()
    }
}
