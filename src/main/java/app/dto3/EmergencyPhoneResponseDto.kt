/*
 * Gson-mapped phone entry in which each field stays null when its JSON key is absent.
 */
package app.dto3

import com.google.gson.annotations.SerializedName

data class EmergencyPhoneResponseDto(
    @SerializedName("id")
    val id: Int? = null,

    @SerializedName("name")
    val name: String? = null,

    @SerializedName("phone")
    val phone: String? = null,
)
