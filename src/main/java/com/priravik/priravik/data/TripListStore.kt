package com.priravik.priravik.data

import com.priravik.priravik.struct.TariffCategory

interface TripListStore {
    /**
     * Persists tariff categories so getCachedTariffs can read them back.
     */
    suspend fun saveTariffs(categories: List<TariffCategory>)

    suspend fun getCachedTariffs(): List<TariffCategory>


    suspend fun clearTariffs()
}
