/*
 * Carries details about an app start: package, version, device brand and model, OS version,
 * country code, install and traffic source, language and a transfer URL. Gson binds each field to
 * a snake_case JSON key through its SerializedName.
 */
package com.priravik.analytics.data.models.dto

import com.google.gson.annotations.SerializedName

/**
 * Every field is a nullable String, including the install timestamp, and none has a default, so
 * Kotlin callers must pass all twelve.
 */
data class AppStartInfoDto(
    @SerializedName("package_name") val packageName: String?,
    @SerializedName("app_version") val appVersion: String?,
    @SerializedName("app_code_version") val appCodeVersion: String?,
    @SerializedName("mobile_brand_name") val mobileBrandName: String?,
    @SerializedName("mobile_model_name") val mobileModelName: String?,
    @SerializedName("operating_system_version") val osVersion: String?,
    @SerializedName("mobile_country_code") val mcc: String?,
    @SerializedName("user_first_install_timestamp") val firstInstallTimestamp: String?,
    @SerializedName("install_source") val installSource: String?,
    @SerializedName("traffic_source") val trafficSource: String?,
    @SerializedName("system_lang") val systemLanguage: String?,
    @SerializedName("analytics_transfer_url") val analyticsUrl: String?
)
