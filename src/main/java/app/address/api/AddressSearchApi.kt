package app.address.api

import driverposition.DriverPositionResponseDto

interface AddressSearchApi {
    /**
     * Coordinates may be null, but a zoom is always passed.
     */
    suspend fun getDriverPositions(
        latitude: Double?,
        longitude: Double?,
        zoom: Int
    ): List<DriverPositionResponseDto>
}
