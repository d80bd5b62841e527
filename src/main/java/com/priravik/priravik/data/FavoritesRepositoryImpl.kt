/*
 * Keeps favorite TripTemplates in the local data source and mirrors the last list read or written
 * into an in-memory key-value store under one key. Every read of the whole list goes to the data
 * source and refreshes the cached copy. A save first reloads the stored list and returns early
 * when it already equals the new list, so unchanged lists cause no write.
 */
package com.priravik.priravik.data

import app.phone.AppUtils
import javax.inject.Inject
import javax.inject.Singleton
import app.storage.KeyValueStore
import com.priravik.priravik.struct.TripTemplate

@Singleton
internal class FavoritesRepositoryImpl @Inject constructor(
    private val memoryCache: KeyValueStore,
    private val newLocalDataSource: LocalDataSource) : FavoritesRepository {

    private companion object {
        const val FAVORITES_KEY = "Favorites"
    }

    override suspend fun clearFavorites() {
        memoryCache.remove(FAVORITES_KEY)
        newLocalDataSource.clearItems()
    }

    override suspend fun getFavorites(): List<TripTemplate> {
        val res = newLocalDataSource.getAllFavorites()
        memoryCache.put(FAVORITES_KEY, res.toMutableList())
        return res

    }

    override suspend fun getFavorite(id: Long): TripTemplate? = newLocalDataSource.getFavorite(id)

    override suspend fun saveFavorites(favorites: List<TripTemplate>) {
        // This read also refreshes the cache, so the cache holds the stored list even when the
        // save is skipped.
        val current = getFavorites()
        // Skip the write when the stored list is unchanged
        if(AppUtils.listsEqual(current, favorites)){
            return
        }
        memoryCache.put(FAVORITES_KEY, favorites.toMutableList())
        newLocalDataSource.saveFavorites(favorites, true)
    }

}
