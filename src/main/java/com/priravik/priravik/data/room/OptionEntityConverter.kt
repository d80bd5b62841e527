/*
 * Wraps CountryDto values in CountryWrapper rows that hold a list index and the Gson JSON, and
 * parses them back. Items with a null id, and items that fail to convert, yield null and are
 * skipped. Reading drops rows whose JSON is empty or unparsable.
 */
package com.priravik.priravik.data.room

import app.data.model.CountryWrapper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import geodata.CountryDto

internal object OptionEntityConverter {
    fun toRoomOption(position: Int, option: CountryDto?, gson: Gson?) = try {
        if (option?.id != null) CountryWrapper(position, (gson ?: Gson()).toJson(option)) else null
    } catch (t: Throwable) {

        null
    }

    fun toRoomOptions(options: List<CountryDto?>?) = try {
        val gson = Gson()

        // Positions are indexes in the input list, so skipped items leave gaps. If item 1 has no
        // id, the stored positions are 0 and 2.
        options?.mapIndexedNotNullTo(mutableListOf()) { index, item -> toRoomOption(index, item, gson) }
            ?: mutableListOf()
    } catch (t: Throwable) {
        mutableListOf<CountryWrapper>()
    }

    fun toOptionModel(entity: CountryWrapper?, gson: Gson) = entity?.countryJson?.takeIf { it.isNotEmpty() }?.let {
        try {
            gson.fromJson(it, OptionTypeToken().type) as? CountryDto
        } catch (t: Throwable) {

            null
        }
    }

    fun toOptionModels(entities: List<CountryWrapper>?, gson: Gson = Gson()) =
        entities?.mapNotNull { toOptionModel(it, gson) } ?: emptyList()

    private class OptionTypeToken : TypeToken<CountryDto>()
}
