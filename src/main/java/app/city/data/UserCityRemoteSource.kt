package app.city.data

import app.dto5.TripCancelReasonsResponse

interface UserCityRemoteSource {
    /**
     * Fetches the user's city remotely for the given user id.
     */
    suspend fun getUserCity(userId: Long): TripCancelReasonsResponse?
}
