/*
 * Carries app details that SettingsBodyDto nests under "applicationSettings"; Gson uses each
 * annotation name, not the property name, as the JSON key.
 */
package app.domain.onboarding

import com.google.gson.annotations.SerializedName

/**
 * "Pack" is the JSON key for packageName, so rename only the property.
 */
data class ApplicationSettingsDto(
    @SerializedName("Udid") val udid: String? = null,
    @SerializedName("Version") val version: String? = null,
    @SerializedName("VersionCode") val versionCode: Int? = null,
    @SerializedName("Sdk") val sdk: Int? = null,
    @SerializedName("Pack") val packageName: String? = null,
    @SerializedName("Source") val source: String? = null,
    @SerializedName("Wearable") val wearable: Boolean? = null,
    @SerializedName("WearableApp") val wearableApp: Boolean? = null
)
