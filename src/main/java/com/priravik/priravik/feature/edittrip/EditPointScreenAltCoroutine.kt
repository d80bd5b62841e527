/*
 * Reports an address-point selection to analytics. It passes the trip's currently selected options
 * and this point's index, and changes no trip or route state.
 */
package com.priravik.priravik.feature.edittrip

import kotlinx.coroutines.CoroutineScope

internal class EditPointScreenAltCoroutine(
    private val activity: EditTripActivity,
    private val index: Int
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        val analytics = activity.analytics
        analytics.selectAddressPoint(
                km = activity.tripViewModel.tripDataProvider.getSelectedOptions(),
                index = index
        )
    }
}
