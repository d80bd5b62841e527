/*
 * Passes the chosen tariffs and carrier, nulls included, to the tariffs view model, then
 * recalculates the order.
 */
package com.priravik.priravik.feature.order

import com.priravik.priravik.struct.Carrier
import com.priravik.priravik.struct.Tariff

internal class TariffSelectedCoroutine(
    private val fragment: OrderPanelFragment,
    private val tariffs: List<Tariff>?,
    private val carrier: Carrier?,
) {

    suspend fun execute() {
        fragment.tariffsViewModel.loadTariffs(
            fragment.requireContext(),
            tariffs,
            carrier
        )

        // Runs only after loadTariffs returns.
        fragment.fragmentViewModel.calculate()
    }
}
