/*
 * Gson-mapped address reply; points is null when the key is missing.
 */
package app.address.dto

import com.google.gson.annotations.SerializedName

data class AddressDataResponseDto(
    @SerializedName("points") val points: List<AddressDataPointResponseDto>? = null,
)
