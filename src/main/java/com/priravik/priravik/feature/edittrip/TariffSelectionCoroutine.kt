/*
 * Applies a carrier choice for one opened tariff, wrapped in a one-element list, or passes null
 * tariffs when none was opened.
 */
package com.priravik.priravik.feature.edittrip

import com.priravik.priravik.struct.Carrier
import com.priravik.priravik.struct.Tariff

internal suspend fun tariffSelectionCoroutine(activity: EditTripActivity, openedTariff: Tariff?, carrier: Carrier) {

    val orderViewModel = activity.orderViewModel
    val tariffs = if (openedTariff != null) {
        listOf(openedTariff)
    } else {
        null
    }
    orderViewModel.setTariffs(tariffs, carrier)
}
