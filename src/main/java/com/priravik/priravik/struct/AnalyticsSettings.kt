/*
 * Holds one Gson-mapped flag read from "PriceTrackingEnabled", with hand-written value equality.
 * The flag is private, so only equals, hashCode and toString expose it.
 */
package com.priravik.priravik.struct

import com.google.gson.annotations.SerializedName

class AnalyticsSettings(
    @SerializedName("PriceTrackingEnabled")
    private var isPriceTrackingEnabled: Boolean = false
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AnalyticsSettings) return false

        if (isPriceTrackingEnabled != other.isPriceTrackingEnabled) return false

        return true
    }

    override fun hashCode(): Int {
        return isPriceTrackingEnabled.hashCode()
    }

    override fun toString(): String {
        return "AnalyticsSettings(priceTrackingEnabled=$isPriceTrackingEnabled)"
    }
}
