package com.priravik.analytics.data.models.dto

import T4.c_2

/**
 * Both parts are nullable, so a body may hold either, both or neither.
 */
internal data class InitAnalyticsBodyDto(
   @c_2("meta")
   val meta: MetaInfoDto?,
   @c_2("app_start")
   val appStartInfo: AppStartInfoDto?,
)
