/*
 * Groups available tariffs with the selected tariff and carrier, all optional.
 */
package com.priravik.priravik.struct

data class OrderPriravikTariffsDataset(
    val tariffs: List<Tariff>? = null,
    val selectedTariff: Tariff? = null,
    val selectedCarrier: Carrier? = null)
