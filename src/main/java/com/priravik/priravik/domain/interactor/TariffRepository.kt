/*
 * Contract for a tariff catalogue: loading categories, looking tariffs up by carrier, id or name,
 * filtering them, and observing a nullable Boolean state.
 */
package com.priravik.priravik.domain.interactor

import com.priravik.priravik.struct.Carrier
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.TariffCategory
import kotlinx.coroutines.flow.StateFlow

interface TariffRepository {

    fun addErrorHandler(handler: (exception: Throwable?) -> Unit)

    val isLoaded: Boolean

    val isEmpty: Boolean

    fun getTariffSettings(tariff: Tariff): Carrier

    /**
     * Unlike loadTariffs, this does not suspend and may return null.
     */
    fun getTariffs(carrierId: Int = -1): List<TariffCategory>?

    fun filterTariffs(tariffCategories: Collection<TariffCategory>?, tariffIds: Collection<Int>?): List<Tariff>

    /**
     * Takes a nullable collection of ids, yet returns a non-null list.
     */
    fun getTariffsByIds(tariffIds: Collection<Int>?): List<Tariff>

    fun getTariffById(carrierId: Int?): TariffCategory?

    suspend fun getTariffDescription(carrierId: Int, tariffId: Int): String?

    var autoUpdate: Boolean

    fun isFavorite(tariffId: Int?): Boolean

    fun getTariffName(tariffId: Int?): String?

    fun getTariffByName(carrierName: String?): TariffCategory?

    fun observeTariffs(): StateFlow<Boolean?>

    /**
     * Suspends and always yields a list, never null, unlike getTariffs.
     */
    suspend fun loadTariffs(): List<TariffCategory>

}
