/*
 * Carries an optional BatchDto with optional lists of included and excluded event keys.
 */
package com.priravik.analytics.data.models

import com.priravik.analytics.data.models.dto.BatchDto

data class BatchInfo(
    val batchDto: BatchDto? = null,
    val includedEvents: List<Long>? = null,
    val excludedEvents: List<Long>? = null
)
