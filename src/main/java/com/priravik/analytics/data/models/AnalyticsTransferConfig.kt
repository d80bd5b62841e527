/*
 * Turns a possibly missing transfer config DTO into a fully populated AnalyticsTransferConfig, so
 * the result holds no nulls. The nested TimeoutConfig and BatchConfig group the network timeouts
 * and the batching limits, and fromDto fills every field from the DTO one by one.
 */
package com.priravik.analytics.data.models

import com.priravik.analytics.data.models.dto.AnalyticsTransferConfigDto

data class AnalyticsTransferConfig(
    val timeout: TimeoutConfig,
    val jsonSchemeVersion: Int,
    val batch: BatchConfig,
    val requiredEvents: List<String>,
    val eventsForWhichLocationNeeded: List<String>,
    val eventsForNextSession: List<String>,
) {
    data class TimeoutConfig(
        val connectMillis: Long,
        val readMillis: Long,
        val writeMillis: Long,
    )

    data class BatchConfig(
        val sizeLimit: Int,
        val accumulationTime: Int,
    )

    companion object {
        /**
         * A null dto, or any null field inside it, falls back to zero for numbers and to an empty
         * list for event lists. For example, fromDto(null) gives timeouts of 0, 0 and 0, scheme
         * version 0, a batch with size limit 0 and accumulation time 0, and three empty lists.
         */
        fun fromDto(dto: AnalyticsTransferConfigDto?): AnalyticsTransferConfig {
            // Timeout
            val connectTimeoutMillis = dto?.timeout?.connect ?: 0
            val readTimeoutMillis = dto?.timeout?.read ?: 0
            val writeTimeoutMillis = dto?.timeout?.write ?: 0
            val timeout = TimeoutConfig(connectTimeoutMillis, readTimeoutMillis, writeTimeoutMillis)

            val jsonSchemeVersion = dto?.jsonSchemeVersion ?: 0

            // Batch
            val batchSizeLimit = dto?.batch?.sizeLimit ?: 0
            val batchAccumulationTime = dto?.batch?.accumulationTime ?: 0
            val batch = BatchConfig(sizeLimit = batchSizeLimit, accumulationTime = batchAccumulationTime)

            // toList builds a new List, so later changes to the DTO's collection do not reach this
            // config.
            val requiredEvents = dto?.requiredEvents?.toList() ?: emptyList()
            val eventsForWhichLocationNeeded = dto?.eventsForWhichLocationNeeded?.toList() ?: emptyList()
            val eventsForNextSession = dto?.eventsForNextSession?.toList() ?: emptyList()

            return AnalyticsTransferConfig(
                timeout = timeout,
                jsonSchemeVersion = jsonSchemeVersion,
                batch = batch,
                requiredEvents = requiredEvents,
                eventsForWhichLocationNeeded = eventsForWhichLocationNeeded,
                eventsForNextSession = eventsForNextSession,
            )
        }
    }
}
