package com.priravik.priravik.feature.tariffs

/**
 * Builds a description view model for one tariff and source pair.
 */
interface TariffDescriptionViewModelFactory {
    fun create(tariffId: Int, sourceId: Int): TariffDescriptionViewModel
}
