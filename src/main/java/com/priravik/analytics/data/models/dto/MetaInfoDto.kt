/*
 * Gson model reading snake_case session, user and pseudo ids, each of which may be null.
 */
package com.priravik.analytics.data.models.dto

import com.google.gson.annotations.SerializedName

data class MetaInfoDto(
    @SerializedName("session_id") val sessionId: Long?,
    @SerializedName("user_id") val userId: String?,
    @SerializedName("user_pseudo_id") val pseudoId: String?
)
