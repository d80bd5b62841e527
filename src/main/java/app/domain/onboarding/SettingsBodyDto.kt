/*
 * Groups coordinates, two locale strings, mcc and the nested app details; Gson keys are lowercase,
 * and settings travels under "applicationSettings".
 */
package app.domain.onboarding

import com.google.gson.annotations.SerializedName

data class SettingsBodyDto(
    @SerializedName("latitude") val latitude: Double? = null,
    @SerializedName("longitude") val longitude: Double? = null,
    @SerializedName("locale") val locale: String? = null,
    @SerializedName("systemLocale") val systemLocale: String? = null,
    @SerializedName("mcc") val mcc: String? = null,
    @SerializedName("applicationSettings") val settings: ApplicationSettingsDto? = null
)
