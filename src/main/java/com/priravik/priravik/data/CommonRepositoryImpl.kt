package com.priravik.priravik.data

import com.priravik.priravik.struct.TariffCategory

internal class CommonRepositoryImpl (
    private val localDataSource: LocalDataSource

) : TripListStore {

    override suspend fun getCachedTariffs(): List<TariffCategory> = localDataSource.getTariffs()

    override suspend fun saveTariffs(tariffs: List<TariffCategory>) {
        // Clear first so the new list replaces the stored tariffs instead of being added to them.
        localDataSource.clearTariffs()
        localDataSource.saveTariffs(tariffs)
    }

    override suspend fun clearTariffs() {
        localDataSource.clearTariffs()
    }
}
