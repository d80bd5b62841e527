/*
 * Delays until the notification lead time before arrival, then shows the wait-time notification
 * and dialog when the app is foregrounded and tagged.
 */
package com.priravik.priravik.feature.trip

import app.dto6.OrderStatus
import app.phone.AppUtils
import com.priravik.priravik.struct.WaitTimeNotificationData
import kotlinx.coroutines.delay

class UpdateWaitTimeInfoContinuation(
    private val order: OrderStatus,
    private val waitTime: WaitTimeNotificationData,
    private val viewModel: TripViewModel,
) {
    suspend operator fun invoke() {
        val timeToArrive = order.remainingWaitMillis
        val showBefore = waitTime.showNotificationBeforeArrival
        // E.g. 300000 remaining and 60000 lead delays 240000; a lead of zero or less, or at least
        // the remaining time, means no delay.
        val show = timeToArrive - showBefore
        // Wait until the notification lead time is reached
        if (timeToArrive > 0 && show > 0 && timeToArrive > show) {
            delay(show)
        }
        val tag = "${order.arrive}wait_time_notification"
        if (AppUtils.isAppInForeground(viewModel.context) && viewModel.hasTag(tag)) {
            viewModel.showTimeToGoOutNotificationUseCase(order.id)
            viewModel.showDialog.value = true
        }
    }
}
