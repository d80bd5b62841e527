/*
 * Request body for a joint-trip search, serialized by Gson from private fields: the start and end
 * points, a date-time string and a cache GUID. equals and hashCode compare the same four fields,
 * so two bodies with the same values count as equal and hash alike.
 */
package com.priravik.priravik.struct

import com.google.gson.annotations.SerializedName

class SearchJointTripsBody(@SerializedName("From") private val from: RoutePoint? = null,
                           @SerializedName("To") private val to: RoutePoint? = null,
                           @SerializedName("DateTime") private val dateTime: String? = null,
                           @SerializedName("CacheGuid") private val cacheGuid: String? = null) {

    /**
     * Point equality depends on RoutePoint's own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SearchJointTripsBody) return false

        if (from != other.from) return false
        if (to != other.to) return false
        if (dateTime != other.dateTime) return false
        if (cacheGuid != other.cacheGuid) return false

        return true
    }

    /**
     * Uses the usual 31-multiplier chain, with a null field counting as 0.
     */
    override fun hashCode(): Int {
        var result = from?.hashCode() ?: 0
        result = 31 * result + (to?.hashCode() ?: 0)
        result = 31 * result + (dateTime?.hashCode() ?: 0)
        result = 31 * result + (cacheGuid?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SearchJointTripsBody(isEmulator=$from, ssid=$to, dateTime=$dateTime, cacheGuid=$cacheGuid)"
    }

}
