/*
 * Loads a single tariff and its carrier into the tariffs view model, then recalculates the order.
 */
package com.priravik.priravik.feature.order

import com.priravik.priravik.struct.Carrier
import com.priravik.priravik.struct.Tariff

internal class PriravikTariffCoroutine(
    private val fragment: OrderPanelFragment,
    private val tariff: Tariff?,
    private val carrier: Carrier?,
) {

    suspend fun execute() {
        // A null tariff gives a null list, not an empty one.
        val tariffs = tariff?.let(::listOf)
        fragment.tariffsViewModel.loadTariffs(
            fragment.requireContext(),
            tariffs,
            carrier
        )

        fragment.fragmentViewModel.calculate()
    }
}
