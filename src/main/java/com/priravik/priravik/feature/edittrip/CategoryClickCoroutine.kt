/*
 * Opens the tariff panel for a clicked category and routes selections through
 * CategoryTariffSelectionListener; nothing is shown when no panel is returned.
 */
package com.priravik.priravik.feature.edittrip

import com.priravik.priravik.struct.TariffCategory

internal suspend fun categoryClickCoroutine(activity: EditTripActivity, category: TariffCategory) {
    val orderViewModel = activity.orderViewModel
    val panel = orderViewModel.getTariffsPanel(category, CategoryTariffSelectionListener(activity))
    panel?.show(activity.supportFragmentManager, "ACTIVITY_DIALOG_TAG")
}
