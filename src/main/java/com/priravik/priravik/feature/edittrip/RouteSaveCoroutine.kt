/*
 * Hands the point and its index to the route view model's updateDeliveryState when invoked.
 */
package com.priravik.priravik.feature.edittrip

import com.priravik.priravik.struct.ServiceRoutePoint
import kotlinx.coroutines.CoroutineScope

internal class RouteSaveCoroutine(
    private val activity: EditTripActivity,
    private val index: Int,
    private val point: ServiceRoutePoint
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        activity.routeViewModel.updateDeliveryState(index, point)
    }
}
