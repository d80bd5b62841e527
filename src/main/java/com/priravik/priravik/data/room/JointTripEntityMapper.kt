/*
 * Converts order statuses to and from TripWrapper rows. On the write side, a few fields are copied
 * into columns and the whole object is stored as Gson JSON. On the read side, objects are rebuilt
 * only from that JSON. Failures become empty wrappers or skipped entries rather than exceptions.
 */
package com.priravik.priravik.data.room

import app.data.model.TripWrapper
import app.dto6.OrderStatus
import app.logging.logErrorWithThrowable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object JointTripEntityMapper {
	fun toEntity(orderStatus: OrderStatus?): TripWrapper {
		return try {
			orderStatus?.let {
				// The third argument inverts closed: a closed order stores 0 and an open one
				// stores 1.
				TripWrapper(
					it.id.toString(),
					it.cityId,
					if (it.closed) 0 else 1,
					it.dateCreateTimestamp,
					Gson().toJson(it)
				)
			} ?: TripWrapper()
		} catch (e: Throwable) {
			logErrorWithThrowable(this, e)
			TripWrapper()
		}
	}

	fun toEntities(list: List<OrderStatus?>?): List<TripWrapper> {
		return try {
			val result = ArrayList<TripWrapper>()
			if (list != null) {
				for (item in list) {
					result.add(toEntity(item))
				}
			}
			return result
		} catch (e: Throwable) {
			logErrorWithThrowable(this, e)
			return ArrayList<TripWrapper>()
		}
	}


	fun toModels(list: List<TripWrapper?>?, gson: Gson): List<OrderStatus> {
		if (list == null) return emptyList()
		val result = ArrayList<OrderStatus>()
		for (item in list) {
			val model = toModel(item, gson)
			if (model != null) result.add(model)
		}
		return result
	}

	fun toModel(tripWrapper: TripWrapper?, gson: Gson): OrderStatus? {
		if (tripWrapper == null) return null
		val json = tripWrapper.tripJson
		// A row with no stored JSON yields null, and toModels drops it from its result.
		if (json.isNullOrEmpty()) return null
		return try {
			gson.fromJson(json, object : TypeToken<OrderStatus>() {}.type)
		} catch (e: Throwable) {
			null
		}
	}
}
