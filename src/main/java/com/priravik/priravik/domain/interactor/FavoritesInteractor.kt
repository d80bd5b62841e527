/*
 * Declares the suspend operations for trip templates kept as favorites: reading them, loading them
 * from the server or otherwise, saving, deleting by id, reordering, and clearing history. Mutating
 * calls report the result through SuccessMessageResponse, or a Boolean for reordering.
 */
package com.priravik.priravik.domain.interactor

import app.dto6.OrderStatus
import com.priravik.priravik.struct.RequestParams
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.priravik.struct.TripTemplate

interface FavoritesInteractor {
    suspend fun clear()
    suspend fun getFavorites(): List<TripTemplate>
    suspend fun getFavoriteForTrip(trip: OrderStatus?): TripTemplate?
    suspend fun getNewFavorite(): TripTemplate
    suspend fun loadFavorites(fromServer: Boolean): List<TripTemplate>
    suspend fun getFavorite(id: Long): TripTemplate?
    suspend fun getMarkerColors(): List<String>?
    suspend fun deleteFavorites(ids: List<Long>): SuccessMessageResponse?
    suspend fun saveFavorite(params: RequestParams): SuccessMessageResponse?
    suspend fun clearHistory(): SuccessMessageResponse?
    suspend fun saveFavoriteOrder(id: Long, order: Long): Boolean
}
