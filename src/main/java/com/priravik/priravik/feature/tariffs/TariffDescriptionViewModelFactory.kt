/*
 * Dagger assisted factory that creates TariffDescriptionViewModel from a tariff id and source id
 * supplied at runtime.
 */
package com.priravik.priravik.feature.tariffs

import dagger.assisted.AssistedFactory
import dagger.assisted.Assisted

@AssistedFactory
interface TariffDescriptionViewModelFactory {
    fun create(@Assisted("tariffId") tariffId: Int, @Assisted("sourceId") sourceId: Int): TariffDescriptionViewModel
}
