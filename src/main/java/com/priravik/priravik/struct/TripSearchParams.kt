/*
 * Collects the start and end address details, coordinates, remarks, extra points and place ids for
 * a trip search. toMap turns the set fields into a name-to-value map, and toString turns every
 * field into a single name=value string joined by &. equals and hashCode both cover all seventeen
 * fields, so equal objects hash alike.
 */
package com.priravik.priravik.struct

import androidx.collection.ArrayMap

class TripSearchParams(private val startQuick: Int? = null,
                       private val startAddressName: String? = null,
                       private val startStreet: Int? = null,
                       private val startHouse: String? = null,
                       private val startLatitude: Double? = null,
                       private val startLongitude: Double? = null,
                       private val startRem: String? = null,
                       private val endQuick: Int? = null,
                       private val endAddressName: String? = null,
                       private val endStreet: Int? = null,
                       private val endHouse: String? = null,
                       private val endLatitude: Double? = null,
                       private val endLongitude: Double? = null,
                       private val endRem: String? = null,
                       private val additionalPoints: String? = null,
                       private val startPlaceId: Int? = null,
                       private val endPlaceId: Int? = null) {

    /**
     * The unchecked cast is safe in practice, because the filter has already removed every null
     * value.
     */
    @Suppress("UNCHECKED_CAST")
    fun toMap(): Map<String, Any?> {
        // Each field is stored under its property name as the key.
        val map = ArrayMap<String, Any?>()
        map["startQuick"] = startQuick
        map["startAddressName"] = startAddressName
        map["startStreet"] = startStreet
        map["startHouse"] = startHouse
        map["startLatitude"] = startLatitude
        map["startLongitude"] = startLongitude
        map["endQuick"] = endQuick
        map["endAddressName"] = endAddressName
        map["endStreet"] = endStreet
        map["endHouse"] = endHouse
        map["endLatitude"] = endLatitude
        map["endLongitude"] = endLongitude
        map["startRem"] = startRem
        map["endRem"] = endRem
        map["additionalPoints"] = additionalPoints
        map["startPlaceId"] = startPlaceId
        map["endPlaceId"] = endPlaceId
        // Fields that are null are left out entirely; for example, with only startQuick=3 and
        // endQuick=7 set, the result holds just those two entries.
        return map.filterValues { it != null } as Map<String, Any>
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TripSearchParams) return false

        if (startStreet != other.startStreet) return false
        if (startQuick != other.startQuick) return false
        if (startAddressName != other.startAddressName) return false
        if (startHouse != other.startHouse) return false
        if (startLatitude != other.startLatitude) return false
        if (startLongitude != other.startLongitude) return false
        if (startRem != other.startRem) return false
        if (endQuick != other.endQuick) return false
        if (endAddressName != other.endAddressName) return false
        if (endStreet != other.endStreet) return false
        if (endHouse != other.endHouse) return false
        if (endLatitude != other.endLatitude) return false
        if (endLongitude != other.endLongitude) return false
        if (endRem != other.endRem) return false
        if (additionalPoints != other.additionalPoints) return false
        if (startPlaceId != other.startPlaceId) return false
        if (endPlaceId != other.endPlaceId) return false

        return true
    }

    /**
     * Int fields go in as their own value, and a null field counts as 0; with every field null the
     * result is 0.
     */
    override fun hashCode(): Int {
        var result = startQuick ?: 0
        result = 31 * result + (startAddressName?.hashCode() ?: 0)
        result = 31 * result + (startStreet ?: 0)
        result = 31 * result + (startHouse?.hashCode() ?: 0)
        result = 31 * result + (startLatitude?.hashCode() ?: 0)
        result = 31 * result + (startLongitude?.hashCode() ?: 0)
        result = 31 * result + (startRem?.hashCode() ?: 0)
        result = 31 * result + (endQuick ?: 0)
        result = 31 * result + (endAddressName?.hashCode() ?: 0)
        result = 31 * result + (endStreet ?: 0)
        result = 31 * result + (endHouse?.hashCode() ?: 0)
        result = 31 * result + (endLatitude?.hashCode() ?: 0)
        result = 31 * result + (endLongitude?.hashCode() ?: 0)
        result = 31 * result + (endRem?.hashCode() ?: 0)
        result = 31 * result + (additionalPoints?.hashCode() ?: 0)
        result = 31 * result + (startPlaceId ?: 0)
        result = 31 * result + (endPlaceId ?: 0)
        return result
    }

    /**
     * All seventeen pairs always appear, and a null value becomes an empty string, so with only
     * startQuick=5 set the text starts "startQuick=5&startAddressName=&startStreet=&". The pairs
     * follow the order of the arguments, not the constructor: the start and end address parts come
     * first, then startRem, endRem, additionalPoints and the two place ids.
     */
    override fun toString(): String {
        return String.format("%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s",
                "startQuick", startQuick?.toString() ?: "",
                "startAddressName", startAddressName ?: "",
                "startStreet", startStreet?.toString() ?: "",
                "startHouse", startHouse ?: "",
                "startLatitude", startLatitude?.toString() ?: "",
                "startLongitude", startLongitude?.toString() ?: "",
                "endQuick", endQuick?.toString() ?: "",
                "endAddressName", endAddressName ?: "",
                "endStreet", endStreet?.toString() ?: "",
                "endHouse", endHouse ?: "",
                "endLatitude", endLatitude?.toString() ?: "",
                "endLongitude", endLongitude?.toString() ?: "",
                "startRem", startRem ?: "",
                "endRem", endRem ?: "",
                "additionalPoints", additionalPoints ?: "",
                "startPlaceId", startPlaceId?.toString() ?: "",
                "endPlaceId", endPlaceId?.toString() ?: "")

    }
}
