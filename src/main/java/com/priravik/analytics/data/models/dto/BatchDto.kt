/*
 * Pairs one meta block with a list of events; both default to null.
 */
package com.priravik.analytics.data.models.dto

import com.google.gson.annotations.SerializedName

data class BatchDto(
        @SerializedName("meta") val meta: MetaInfoDto? = null,
        @SerializedName("events") val events: List<EventDto>? = null
)
