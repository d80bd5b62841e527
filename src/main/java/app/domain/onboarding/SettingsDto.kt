package app.domain.onboarding

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so a missing key leaves null instead of failing.
 * "FirstAddressParams" fills belroMexParams, so rename only the property.
 */
data class SettingsDto(
    @SerializedName("DefaultLocale") val defaultLocale: AppLanguageDto? = null,
    @SerializedName("Locales") val locales: List<AppLanguageDto>? = null,
    @SerializedName("MarkerGravityRadius") val markerGravityRadius: Int? = null,
    @SerializedName("HighlightMapObjects") val highlightMapObjects: Boolean? = null,
    @SerializedName("FirstAddressParams") val belroMexParams: BelroMexParamsDto? = null,
    @SerializedName("NearMapObjectRadius") val nearMapObjectRadius: Int? = null,
    @SerializedName("ShareMessage") val shareMessage: String? = null,
    @SerializedName("ArrivalDriverTimeLimit") val arrivalDriverTimeLimit: Int? = null,
    @SerializedName("TimeZoneOffset") val timeZoneOffset: Int? = null
)
