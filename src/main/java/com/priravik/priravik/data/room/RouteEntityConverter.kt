/*
 * Converts CountryInfoDto values into CountryInfoWrapper rows that hold a list index and the Gson
 * JSON, and parses them back. There is no id check here. Only null items and items that fail to
 * serialize become null and are skipped. An error outside the per-item conversion returns an empty
 * list for the whole batch.
 */
package com.priravik.priravik.data.room

import app.data.model.CountryInfoWrapper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import geodata.CountryInfoDto

internal object RouteEntityConverter {
    fun toRoomEntity(position: Int, data: CountryInfoDto?, gson: Gson?) = try {
        data?.let { CountryInfoWrapper(position, (gson ?: Gson()).toJson(it)) }
    } catch (t: Throwable) {

        null
    }

    fun toRoomEntities(data: List<CountryInfoDto?>?) = try {
        val gson = Gson()

        // Positions are indexes in the input list, so a null at index 1 leaves stored positions 0
        // and 2.
        data?.mapIndexedNotNullTo(mutableListOf()) { index, item -> toRoomEntity(index, item, gson) }
            ?: mutableListOf()
    } catch (t: Throwable) {
        mutableListOf<CountryInfoWrapper>()
    }

    fun toModel(entity: CountryInfoWrapper?, gson: Gson) = entity?.countryInfoJson?.takeIf { it.isNotEmpty() }
        ?.let {
            try {
                gson.fromJson(it, RouteTypeToken().type) as? CountryInfoDto
            } catch (t: Throwable) {
                null
            }
        }

    fun toModels(entities: List<CountryInfoWrapper>?, gson: Gson = Gson()) =
        entities?.mapNotNull { toModel(it, gson) } ?: emptyList()

    private class RouteTypeToken : TypeToken<CountryInfoDto>()
}
