/*
 * Turns TariffCategory values into TariffWrapper rows that hold the category's code and its Gson
 * JSON, and parses them back. A missing or empty code, or any conversion error, gives null, so
 * list conversion silently drops that category. One Gson instance is shared across a list.
 */
package com.priravik.priravik.data.room

import app.data.model.TariffWrapper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.priravik.priravik.struct.TariffCategory

internal object CompanyEntityConverter {
    fun toRoomCompany(category: TariffCategory?, gson: Gson?) = try {
        val code = category?.code
        // A null code or an empty code such as "" makes this return null.
        if (code?.isNotEmpty() == true) {
            TariffWrapper(code, (gson ?: Gson()).toJson(category))
        } else {

            null
        }
    } catch (t: Throwable) {

        null
    }

    fun toRoomCompanies(categories: List<TariffCategory?>?) = try {
        val gson = Gson()

        // A null input list gives an empty mutable list instead of null.
        categories?.mapNotNullTo(mutableListOf()) { toRoomCompany(it, gson) }
            ?: mutableListOf()
    } catch (t: Throwable) {
        mutableListOf<TariffWrapper>()
    }

    fun toCompany(entity: TariffWrapper?, gson: Gson) = entity?.tariffJson?.takeIf { it.isNotEmpty() }?.let {
        try {
            gson.fromJson(it, CompanyTypeToken().type) as? TariffCategory
        } catch (t: Throwable) {

            null
        }
    }

    fun toCompanies(entities: List<TariffWrapper?>?, gson: Gson) =
        entities?.mapNotNull { toCompany(it, gson) } ?: emptyList()

    private class CompanyTypeToken : TypeToken<TariffCategory>()
}
