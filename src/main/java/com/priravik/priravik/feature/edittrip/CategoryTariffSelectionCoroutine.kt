/*
 * Last step of a category tariff pick: hands the chosen tariffs and carrier, either possibly null,
 * unchanged to the order view model.
 */
package com.priravik.priravik.feature.edittrip

import com.priravik.priravik.struct.Carrier
import com.priravik.priravik.struct.Tariff

internal suspend fun categoryTariffSelectionCoroutine(
    activity: EditTripActivity,
    tariffs: List<Tariff>?,
    carrier: Carrier?
) {
    val orderViewModel = activity.orderViewModel
    orderViewModel.setTariffs(tariffs, carrier)
}
