package app.city.data

import app.dto5.TripCancelReasonsResponse

interface UserCityRemoteSource {
    /**
     * Fetches the cancel reasons of the given order.
     */
    suspend fun getTripCancelReasons(orderId: Long): TripCancelReasonsResponse?
}
