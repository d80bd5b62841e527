package dto.route

import com.google.gson.annotations.SerializedName

/**
 * The point of an address that the map highlights, when it differs from the address itself.
 */
data class HighlightDto(
    @SerializedName("Latitude") val latitude: Double? = null,
    @SerializedName("Longitude") val longitude: Double? = null
)
