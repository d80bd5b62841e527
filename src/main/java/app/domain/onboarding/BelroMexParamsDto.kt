/*
 * Holds three optional integers that SettingsDto reads from the "FirstAddressParams" key, unlike
 * this class's name.
 */
package app.domain.onboarding

import com.google.gson.annotations.SerializedName

data class BelroMexParamsDto(
    @SerializedName("PermissibleRadius") val permissibleRadius: Int? = null,
    @SerializedName("TimeWindow") val timeWindow: Int? = null,
    @SerializedName("DistanceWindow") val distanceWindow: Int? = null
)
