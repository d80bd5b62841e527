package com.priravik.priravik.data

import com.priravik.priravik.struct.Carrier
import com.priravik.priravik.struct.DeliveryInfo
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.Order
import com.priravik.priravik.struct.ServiceRoutePoint
import com.priravik.priravik.struct.Tariff
import dto.route.RouteAddressDto
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.StateFlow
import app.payment2.PaymentMethod

/**
 * Most calls return a Job; join it before relying on the change.
 */
interface NewLocalDataSource {

    /**
     * Null is a separate answer from false and needs its own handling.
     */
    fun hasPendingSync(): Boolean?

    fun clearCache()

    fun hasUnsavedChanges(): Boolean?

    fun getPendingTrip(): Job

    fun observeCurrentCity(): StateFlow<Order>

    fun getTrips(): List<Option>

    fun insertTrips(trips: List<Option>?): Job

    fun replaceTrips(trips: List<Option>?, updateHints: Boolean): Job

    fun getCachedTrips(): List<Option>

    fun updateTrip(id: Int, trip: ServiceRoutePoint?): Job

    fun updateTripName(id: Int, name: String?): Job

    fun deleteTrip(id: Int): Job

    fun removeTripById(id: String?): Job

    fun clearFavorites(): Job

    fun saveFavorite(favorite: Carrier?): Job

    /**
     * Returns a Job, not the favorite, so no result comes back through the return value.
     */
    fun getFavoriteById(id: String?): Job

    fun deleteOrder(id: String?): Job

    fun updateOrderStatus(id: String?, status: String?): Job

    fun saveOrder(order: PaymentMethod?): Job

    fun getAllOrders(): List<Option>

    fun getOrderById(id: String?): Job

    fun saveMenuItems(items: List<RouteAddressDto?>): Job

    fun updateMenuItem(id: Int, item: RouteAddressDto?): Job

    fun clearAll(): Job

    fun saveCity(deliveryInfo: DeliveryInfo?): Job

    fun deleteCity(id: String?): Job

    fun updateCityName(cityId: String?, cityName: String?): Job

    /**
     * The id is not delivered through the return value either.
     */
    fun getCityId(cityName: String?, countryCode: String?): Job

    fun setNotificationsEnabled(enabled: Boolean?): Job

    fun setDarkModeEnabled(enabled: Boolean?): Job

    fun updateBookings(option: List<Tariff>?): Job
}
