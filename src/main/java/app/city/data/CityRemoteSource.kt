package app.city.data

import app.dto5.TripCancelPenaltyResponse
import app.network.BaseResponseDto

/**
 * Fetches and sets the cancel penalty of a trip.
 */
interface CityRemoteSource {
    suspend fun getTripCancelPenalty(tripId: Long, code: String): TripCancelPenaltyResponse?
    suspend fun setTripCancelPenalty(tripId: Long, code: String): BaseResponseDto?
}
