/*
 * Bridges the tariff panel's selection callback to coroutines: each selection launches
 * categoryTariffSelectionCoroutine, so the callback itself returns at once.
 */
package com.priravik.priravik.feature.edittrip

import com.priravik.priravik.feature.tariffs.panel.TariffsPanel
import com.priravik.priravik.struct.Carrier
import com.priravik.priravik.struct.Tariff
import kotlinx.coroutines.launch

class CategoryTariffSelectionListener(private val activity: EditTripActivity) : TariffsPanel.OnTariffSelectedListener {

    override fun onTariffSelected(tariffs: List<Tariff>?, carrier: Carrier?) {
        // The activity serves as the coroutine scope, so the launched work is tied to its
        // lifetime.
        activity.launch {
            categoryTariffSelectionCoroutine(
                activity = activity,
                tariffs = tariffs,
                carrier = carrier
            )
        }
    }
}
