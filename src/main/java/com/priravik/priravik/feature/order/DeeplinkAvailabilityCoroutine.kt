/*
 * Cancels any running calculation, then starts a new one only if the availability checker accepts
 * this deeplink.
 */
package com.priravik.priravik.feature.order

import android.content.Context
import com.priravik.priravik.struct.OrderDeeplink
import kotlinx.coroutines.CoroutineScope

internal class DeeplinkAvailabilityCoroutine(
    private val vm: OrderPanelViewModel,
    private val context: Context,
    private val deeplink: OrderDeeplink
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        // Comes first, so the old calculation stops even if the check fails.
        vm.calculating.cancel()

        if (vm.availabilityChecker.checkAvailability(context, deeplink)) {
            vm.calculate()
        }
    }
}
