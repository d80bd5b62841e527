/*
 * Dispatches the selected route entry when location is usable and the view model is idle and
 * ready, and otherwise cancels the flow controller, clears map loading and restarts the order flow
 * from the current order state.
 */
package com.priravik.priravik.feature.order_service

import android.content.Context
import android.os.Looper
import app.mapping.toEntity
import app.phone.AppUtils
import kotlin.collections.getOrNull

class TryFirstAddressSuspend(
    private val context: Context,
    private val viewModel: OrderServiceViewModel
) {

    suspend operator fun invoke() {
        if (AppUtils.hasFineLocationPermission(context) && AppUtils.isLocationEnabled(context, viewModel.fieldInspector)) {
            // The job check passes when there is no current job or when it is inactive, because
            // the expression is then null or true, never false.
            if (viewModel.currentJob()?.isActive?.run { !this } != false &&
                !viewModel.isBusy() &&
                viewModel.routeState.isReady()
            ) {
                // getOrNull returns null for an out-of-range selectedIndex, so dispatch then
                // receives null.
                viewModel.flowController.dispatch(
                    viewModel.orderStore.orderState.value.routeList.getOrNull(viewModel.routeState.selectedIndex)?.run {
                        toEntity()
                    }
                )
                return
            }
        }
        viewModel.flowController.cancel()
        val liveData = viewModel.mapLoadingLiveData
        if (Looper.getMainLooper().isCurrentThread) {
            liveData.value = null
        } else {
            liveData.postValue(null)
        }
        viewModel.startOrderFlow(context, viewModel.orderStore.orderState.value)
    }
}
