/*
 * Contract for reading the stored TripTemplate favorites, or one of them by id, and for replacing
 * or clearing them.
 */
package com.priravik.priravik.data

import com.priravik.priravik.struct.TripTemplate

interface FavoritesRepository {

    suspend fun clearFavorites()

    suspend fun getFavorites(): List<TripTemplate>

    suspend fun getFavorite(id: Long): TripTemplate?

    suspend fun saveFavorites(favorites: List<TripTemplate>)
}
