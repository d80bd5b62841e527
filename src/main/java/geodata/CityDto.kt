/*
 * Gson model of a city record. Every field is nullable with a null default, so keys missing from
 * the JSON stay null.
 */
package geodata

import com.google.gson.annotations.SerializedName

/**
 * Id and PlaceId also accept the all-caps spellings "ID" and "PlaceID".
 */
data class CityDto(
    @SerializedName("DatacenterGuid")
    val datacenterGuid: String? = null,
    @SerializedName(value = "Id", alternate = ["ID"])
    val id: Int? = null,
    @SerializedName(value = "PlaceId", alternate = ["PlaceID"])
    val placeId: Int? = null,
    @SerializedName("Name")
    val name: String? = null,
    @SerializedName("Region")
    val region: String? = null,
    @SerializedName("Tariffs")
    val tariffs: String? = null,
    @SerializedName("Latitude")
    val lat: Double? = null,
    @SerializedName("Longitude")
    val lon: Double? = null,
    @SerializedName("RegionId")
    val regionId: Int? = null
)
