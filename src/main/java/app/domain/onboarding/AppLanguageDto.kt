/*
 * Holds one language entry that Gson fills for SettingsDto's DefaultLocale and each Locales item;
 * absent keys stay null.
 */
package app.domain.onboarding

import com.google.gson.annotations.SerializedName

data class AppLanguageDto(
    @SerializedName("Name") val name: String? = null,
    @SerializedName("ServerCode") val serverCode: String? = null,
    @SerializedName("LanguageCode") val languageCode: String? = null,
    @SerializedName("CountryCode") val countryCode: String? = null
)
