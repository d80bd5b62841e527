/*
 * Caches a TrackOrder as a TripDetailsWrapper that holds its update timestamp as text and its full
 * Gson JSON, and restores it from that JSON. Null input, empty JSON or any conversion failure
 * gives an empty wrapper or null.
 */
package com.priravik.priravik.data.room

import app.data.model.TripDetailsWrapper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.priravik.priravik.struct.TrackOrder

object TripCacheMapper {
	fun toCacheEntity(trackOrder: TrackOrder?): TripDetailsWrapper {
		return try {
			trackOrder?.let {
				TripDetailsWrapper(
					it.getOrderUpdateDateTimeStamp()?.toString() ?: "",
					Gson().toJson(it)
				)
			} ?: TripDetailsWrapper()
		} catch (e: Throwable) {
			TripDetailsWrapper()
		}
	}

	fun fromCacheEntity(wrapper: TripDetailsWrapper?, gson: Gson = Gson()): TrackOrder? {
		if (wrapper == null) return null
		val json = wrapper.tripDetailsJson
		if (json.isNullOrEmpty()) return null
		return try {
			gson.fromJson(json, object : TypeToken<TrackOrder>() {}.type)
		} catch (e: Throwable) {
			null
		}
	}
}
