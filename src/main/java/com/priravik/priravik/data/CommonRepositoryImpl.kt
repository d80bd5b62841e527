/*
 * Serves tariff categories from the local data source for the TripListStore contract. Saving
 * clears the stored tariffs before writing the new list, so each save replaces the old list rather
 * than merging with it.
 */
package com.priravik.priravik.data

import com.priravik.priravik.struct.TariffCategory
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class CommonRepositoryImpl @Inject constructor(
    private val localDataSource: LocalDataSource

) : TripListStore {

    override suspend fun getCachedTariffs(): List<TariffCategory> = localDataSource.getTariffs()

    override suspend fun saveTariffs(tariffs: List<TariffCategory>) {
        localDataSource.clearTariffs()
        localDataSource.saveTariffs(tariffs)
    }

    override suspend fun clearTariffs() {
        localDataSource.clearTariffs()
    }
}
