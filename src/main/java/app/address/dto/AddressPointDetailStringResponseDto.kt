/*
 * Gson-mapped pair of optional strings read from the def and trl keys.
 */
package app.address.dto

import com.google.gson.annotations.SerializedName

data class AddressPointDetailStringResponseDto(
    @SerializedName("def") val def: String? = null,
    @SerializedName("trl") val trl: String? = null,
)
