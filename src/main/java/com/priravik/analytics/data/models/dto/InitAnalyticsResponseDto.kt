/*
 * Gson model for a response carrying an optional string session id.
 */
package com.priravik.analytics.data.models.dto

import com.google.gson.annotations.SerializedName

data class InitAnalyticsResponseDto(
    @SerializedName("sessionId") val sessionId: String?
)
