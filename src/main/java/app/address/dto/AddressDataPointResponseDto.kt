/*
 * Gson-mapped point from an address reply, holding an optional title and subtitle.
 */
package app.address.dto

import com.google.gson.annotations.SerializedName

data class AddressDataPointResponseDto(
    @SerializedName("title") val title: AddressPointDetailStringResponseDto? = null,
    @SerializedName("subtitle") val subtitle: AddressPointDetailStringResponseDto? = null,
)
