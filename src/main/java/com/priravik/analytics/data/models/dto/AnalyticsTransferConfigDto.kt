/*
 * Holds an analytics transfer configuration decoded with kotlinx.serialization: host, connection
 * timeouts, scheme version, batching settings and lists of event names, each of which may be null.
 */
package com.priravik.analytics.data.models.dto

import kotlinx.serialization.Serializable

@Serializable
data class AnalyticsTransferConfigDto(
    val host: String?,
    val timeout: Timeout?,
    val jsonSchemeVersion: Int?,
    val batch: Batch?,
    val requiredEvents: List<String>?,
    val eventsForWhichLocationNeeded: List<String>?,
    val eventsForNextSession: List<String>?
) {
    @Serializable
    data class Timeout(
        val connect: Long?,
        val read: Long?,
        val write: Long?
    )

    /**
     * accumulationTime is the only non-nullable field in this file, so decoding a Batch fails if
     * it is null.
     */
    @Serializable
    data class Batch(
        val sizeLimit: Int?,
        val accumulationTime: Int
    )
}
