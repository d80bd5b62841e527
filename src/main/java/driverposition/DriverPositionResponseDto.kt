package driverposition

import T4.c_2

/**
 * Every field is nullable with a null default, so any key may be absent.
 */
data class DriverPositionResponseDto(
    @c_2("Id") val id: Long? = null,
    @c_2("Lat") val latitude: Double? = null,
    @c_2("Lon") val longitude: Double? = null,
    @c_2("Bearing") val bearing: Double? = null,
    @c_2("MinZoom") val minZoom: Int? = null,
    @c_2("CategoryCode") val categoryCode: String? = null,
)
