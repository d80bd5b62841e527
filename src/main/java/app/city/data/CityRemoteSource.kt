package app.city.data

import app.dto5.TripCancelPenaltyResponse
import app.network.BaseResponseDto

/**
 * Lookups by city id or by place id, each scoped to a datacenter GUID.
 */
interface CityRemoteSource {
    suspend fun findCityByCityId(cityId: Long, datacenterGuid: String): TripCancelPenaltyResponse?
    suspend fun findCityByPlaceId(placeId: Long, datacenterGuid: String): BaseResponseDto?
}
