/*
 * Cancels the view model's running job and its flow controller, then checks whether the deeplink
 * is available and recalculates only when the check returns true.
 */
package com.priravik.priravik.feature.order_service

import android.content.Context
import com.priravik.priravik.struct.OrderDeeplink

class CancelOrderSuspend(
    private val viewModel: OrderServiceViewModel,
    private val context: Context,
    private val deeplink: OrderDeeplink,
) {


    suspend operator fun invoke() {
        viewModel.viewModelJob?.cancel()
        viewModel.flowController.cancel()
        val isAvailable = viewModel.availabilityChecker.checkAvailability(context, deeplink)
        if(isAvailable) {
            viewModel.recalculate()
        }
    }
}
