/*
 * Serves saved trip templates by combining a remote API, a local favorites repository and a tariff
 * source. Reads come from the repository, and loadFavorites can first pull the server list into
 * the repository before reading it back. Server-only actions (delete, save, reorder, clear
 * history) run on Dispatchers.IO and return the server reply as is. Marker colors are fetched from
 * the server and kept in a field once a non-null list arrives.
 */
package com.priravik.priravik.domain.interactor

import com.priravik.priravik.api.PriravikApi
import javax.inject.Inject
import javax.inject.Singleton
import com.priravik.priravik.data.FavoritesRepository
import com.priravik.priravik.struct.RequestParams
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.priravik.struct.TripTemplate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.dto6.OrderStatus

@Singleton
class FavoritesInteractorImpl @Inject constructor(
    private val serverApi: PriravikApi,
    private val tariffsInteractor: TariffRepository,
    private val favoritesRepository: FavoritesRepository
) : FavoritesInteractor {

    // Loaded from the server on first request and reused afterwards
    var cachedMarkerColors: List<String>? = null

    private fun isFavoriteForTrip(trip: OrderStatus, favorite: TripTemplate): Boolean {
        return favorite.matchesTrip(trip)
    }

    override suspend fun clear() {
        favoritesRepository.clearFavorites()
    }

    override suspend fun getFavorites(): List<TripTemplate> {
        return favoritesRepository.getFavorites()
    }

    override suspend fun getFavoriteForTrip(trip: OrderStatus?): TripTemplate? {
        return withContext(Dispatchers.IO) {
            // A null trip returns null before the repository is read.
            trip ?: return@withContext null
            // Returns the first matching template in repository order, or null when none match or
            // the list is empty.
            getFavorites().firstOrNull { isFavoriteForTrip(trip, it) }
        }
    }

    override suspend fun getNewFavorite(): TripTemplate {
        return TripTemplate().apply {

            // Only the first tariff of the first loaded entry is used; an empty load leaves the
            // tariffs unset.
            val firstClass = tariffsInteractor.loadTariffs().firstOrNull()?.firstTariff
            firstClass?.let {
                setTariffs(arrayListOf(it.getClassId()))
            }
            // Runs even when no tariff was found, passing null services with the true flag.
            updateServices(firstClass?.getServices()?.toMutableList(), true)
        }
    }

    override suspend fun loadFavorites(fromServer: Boolean): List<TripTemplate> {
        return withContext(Dispatchers.IO) {
            // When fromServer is false or the server returns null, the repository contents are
            // returned unchanged.
            if (fromServer) {
                val query = serverApi.getFavorites()
                if (query != null) {
                    favoritesRepository.saveFavorites(query)
                }
            }
            getFavorites()
        }
    }

    override suspend fun getFavorite(id: Long): TripTemplate? {
        return favoritesRepository.getFavorite(id)
    }

    override suspend fun getMarkerColors(): List<String>? {
        return withContext(Dispatchers.IO) {
            if (cachedMarkerColors == null) {
                cachedMarkerColors = serverApi.markerColors()
            }
            return@withContext cachedMarkerColors
        }
    }

    override suspend fun deleteFavorites(ids: List<Long>): SuccessMessageResponse? {
        return withContext(Dispatchers.IO) {
            serverApi.deleteFavorites(ids)
        }
    }

    override suspend fun saveFavorite(params: RequestParams): SuccessMessageResponse? {
        return withContext(Dispatchers.IO) {
            serverApi.saveFavorite(params)
        }
    }

    override  suspend fun clearHistory(): SuccessMessageResponse? {
        return withContext(Dispatchers.IO) {
            serverApi.clearHistoryAddresses()
        }
    }

    override suspend fun saveFavoriteOrder(id: Long, order: Long): Boolean {
        return withContext(Dispatchers.IO) {
            val response = serverApi.favoriteSetOrder(id, order)
            // A null response and a null success flag both yield false.
            response?.success ?: false
        }
    }
}
