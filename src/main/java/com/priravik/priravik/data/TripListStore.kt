package com.priravik.priravik.data

import com.priravik.priravik.struct.TariffCategory

interface TripListStore {
    /**
     * Persists tariff categories so getCategories can read them back.
     */
    suspend fun saveCategories(categories: List<TariffCategory>)

    suspend fun getCategories(): List<TariffCategory>


    suspend fun clearCategories()
}
