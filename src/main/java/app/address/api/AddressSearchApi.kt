package app.address.api

import driverposition.DriverPositionResponseDto

interface AddressSearchApi {
    /**
     * Coordinates may be null, but a tariff type is always passed; null when the reply can't be read.
     */
    suspend fun getNearDrivers(
        latitude: Double?,
        longitude: Double?,
        tariffType: Int
    ): List<DriverPositionResponseDto>?
}
