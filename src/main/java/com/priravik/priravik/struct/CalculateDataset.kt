/*
 * Carries price title, subtitle and breakdown, arrival time and order distance; only priceDetails
 * is non-null, defaulting to empty.
 */
package com.priravik.priravik.struct

import com.priravik.priravik.struct.PriceDetail

data class CalculateDataset(
        val priceTitle: String? = null,
        val priceSubtitle: CharSequence? = null,
        val priceDetails: List<PriceDetail> = emptyList(),
        val hasPrice: Boolean? = null,
        val timeToArrival: Int? = null,
        val orderDistance: Float? = null)
