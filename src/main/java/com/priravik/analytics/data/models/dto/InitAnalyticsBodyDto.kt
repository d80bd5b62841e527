/*
 * JSON body pairing optional meta and app-start sections; either may be null.
 */
package com.priravik.analytics.data.models.dto

import com.google.gson.annotations.SerializedName

internal data class InitAnalyticsBodyDto(
   @SerializedName("meta")
   val meta: MetaInfoDto?,
   @SerializedName("app_start")
   val appStartInfo: AppStartInfoDto?,
)
