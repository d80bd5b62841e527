/*
 * Handles one emitted trip: passes it with the favorite to callHandleTrip and recalculates only
 * for the "editTrip" action.
 */
package com.priravik.priravik.feature.edittrip

import android.content.Context
import com.priravik.priravik.struct.TripBase

internal suspend fun editTripViewModelStateCoroutine(
    viewModel: EditTripViewModel,
    context: Context,
    action: String,
    value: TripBase?
) {
    val favoriteOrder = viewModel.favorite

    viewModel.callHandleTrip(context, action, favoriteOrder, value)

    if (action == "editTrip") {
        viewModel.calculate()
    }
    // Posted last, so loading stays true until handling and any calculation finish.
    viewModel.loadingMutable.postValue(false)
}
