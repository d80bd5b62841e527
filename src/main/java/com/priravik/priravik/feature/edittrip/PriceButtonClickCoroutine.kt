/*
 * Sets the activity result to RESULT_OK first, then asks the trip view model to save the current
 * trip.
 */
package com.priravik.priravik.feature.edittrip

import android.app.Activity

internal class PriceButtonClickCoroutine(
    private val activity: EditTripActivity,
) {
    suspend fun run() {
        activity.setResult(Activity.RESULT_OK)
        val tripViewModel = activity.tripViewModel
        tripViewModel.saveCurrentTrip()
    }
}
