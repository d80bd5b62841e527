/*
 * Declares the local storage operations the repositories here use: saving, reading and clearing
 * configuration, countries, tariffs, trips, favorites, bookings, orders, offers, addresses and
 * menu click records. Every save and clear call reports a Boolean, getStoredId is the only
 * non-suspending member, and updateLocation returns nothing.
 */
package com.priravik.priravik.data

import android.location.Location
import app.config2.AppConfig
import app.dto6.OrderStatus
import com.priravik.priravik.struct.JointTripInfo
import com.priravik.priravik.struct.MenuItemLastClick
import com.priravik.priravik.struct.ShortJointTrip
import com.priravik.priravik.struct.TariffCategory
import com.priravik.priravik.struct.TrackOrder
import com.priravik.priravik.struct.TripTemplate
import geodata.CountryDto
import geodata.CountryInfoDto

interface LocalDataSource {

    suspend fun saveLoginResponse(locations: AppConfig?): Boolean

    suspend fun getLoginResponse(): AppConfig?

    suspend fun clearOrders(): Boolean

    suspend fun saveCountriesInfo(items: List<CountryInfoDto>?): Boolean

    suspend fun getUnreadCount(list: Int?): Int?

    suspend fun clearTariffs(): Boolean

    /**
     * TripRepositoryImpl calls this only with a non-null id, and it calls saveTrip only with a
     * non-null trip.
     */
    suspend fun getTrip(id: Long): JointTripInfo?

    suspend fun getFavorite(id: Long?): TripTemplate?

    suspend fun saveBooking(item: ShortJointTrip?): Boolean

    suspend fun clearMenuItemsClicks(): Boolean

    suspend fun clearOffers(): Boolean

    /**
     * MenuStateRepositoryImpl passes the current location id here, which is null when no location
     * is set.
     */
    suspend fun getMenuItemClicks(cityId: Int?): List<MenuItemLastClick>

    suspend fun getBooking(id: Long): ShortJointTrip?

    suspend fun saveFavorites(favorites: List<TripTemplate>?, overwrite: Boolean): Boolean

    suspend fun getTariffs(): List<TariffCategory>

    suspend fun getLocationById(id: Long): Pair<Int, Location>?

    fun getStoredId(List: Int): Long?

    suspend fun getCountries(): List<CountryDto>

    suspend fun markSeen(list: Int): Boolean

    suspend fun getCount(): Int?

    suspend fun getBookings(): List<ShortJointTrip>?

    suspend fun updateTripStatus(status: Int, tripId: Long?): Boolean

    suspend fun updateLocation(list: Long, id: Int, location: Location)

    /**
     * CommonRepositoryImpl calls clearTariffs before this, so its saves replace the stored list.
     */
    suspend fun saveTariffs(tariffs: List<TariffCategory>?): Boolean

    suspend fun getOrderById(id: Long): OrderStatus?

    suspend fun saveOffer(offer: TrackOrder?): Boolean

    suspend fun getOrders(): List<OrderStatus>?

    suspend fun saveOrders(orders: List<OrderStatus>, clearData: Int?): Boolean

    /**
     * FavoritesRepositoryImpl copies this result into its in-memory cache on every call.
     */
    suspend fun getAllFavorites(): List<TripTemplate>

    suspend fun getOrdersByStatus(status: Int): List<OrderStatus>

    suspend fun saveTrip(trip: JointTripInfo?): Boolean

    suspend fun getOffer(id: Long): TrackOrder?

    suspend fun getCountriesInfo(): List<CountryInfoDto>

    suspend fun clearAddresses(): Boolean

    suspend fun saveCountries(items: List<CountryDto>?): Boolean

    /**
     * FavoritesRepositoryImpl calls this when it clears favorites.
     */
    suspend fun clearItems(): Boolean

    suspend fun saveBookings(items: List<ShortJointTrip>): Boolean

    suspend fun clearBookings(): Boolean

    suspend fun saveMenuItemClick(key: String?, time: Long?, cityId: Int?): Boolean

    suspend fun saveOrder(order: OrderStatus?): Boolean
}
