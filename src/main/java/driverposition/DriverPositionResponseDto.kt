/*
 * Gson-mapped driver position record where capitalised JSON keys such as Lat and Lon fill fields,
 * and absent keys leave null.
 */
package driverposition

import com.google.gson.annotations.SerializedName

data class DriverPositionResponseDto(
    @SerializedName("Id") val id: Long? = null,
    @SerializedName("Lat") val latitude: Double? = null,
    @SerializedName("Lon") val longitude: Double? = null,
    @SerializedName("Bearing") val bearing: Double? = null,
    @SerializedName("MinZoom") val minZoom: Int? = null,
    @SerializedName("CategoryCode") val categoryCode: String? = null,
)
