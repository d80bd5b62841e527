/*
 * Bundles the app name, udid, AppStartInfo and AnalyticsTransferConfig into one value-compared
 * object.
 */
package com.priravik.analytics.data.models

data class PriravikAnalyticsConfig(
    val appName: String,
    val udid: String,
    val appStartInfo: AppStartInfo,
    val analyticsTransferConfig: AnalyticsTransferConfig,
)
