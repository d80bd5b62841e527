/*
 * Opens the panel for a clicked tariff; choosing a carrier there applies that tariff with the
 * carrier, and nothing is shown when no panel is returned.
 */
package com.priravik.priravik.feature.edittrip

import com.priravik.priravik.struct.Tariff
import kotlinx.coroutines.launch

internal suspend fun tariffClickCoroutine(activity: EditTripActivity, tariff: Tariff) {

    val orderViewModel = activity.orderViewModel
    val panel = orderViewModel.getPriravikTariffsPanel(tariff) { carrier ->
        activity.launch {
            tariffSelectionCoroutine(
                activity = activity,
                openedTariff = tariff,
                carrier = carrier
            )
        }
    }

    panel?.show(activity.supportFragmentManager, "ACTIVITY_DIALOG_TAG")
}
