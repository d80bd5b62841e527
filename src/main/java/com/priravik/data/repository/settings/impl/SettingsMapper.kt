/*
 * Converts a SettingsDto to and from the JSON string stored in a SettingsWrapper, building a new
 * Gson on each call.
 */
package com.priravik.data.repository.settings.impl

import com.google.gson.Gson
import app.data.model.SettingsWrapper
import app.domain.onboarding.SettingsDto

internal object SettingsMapper {
    /**
     * A null DTO gives id 0 with null JSON, and a serialization failure gives a default
     * SettingsWrapper.
     */
    fun toJson(settings: SettingsDto?): SettingsWrapper {
        return runCatching {
            SettingsWrapper(0, settings?.let { Gson().toJson(it) })
        }.getOrDefault(SettingsWrapper())
    }

    /**
     * Returns null for a null wrapper, null or blank JSON, or JSON that Gson cannot parse.
     */
    fun fromJson(wrapper: SettingsWrapper?): SettingsDto? {
        val json = wrapper?.settingsJson ?: return null
        if (json.isBlank()) return null
        return runCatching { Gson().fromJson<SettingsDto>(json, SettingsMapTypeToken().type) }
                .getOrNull()
    }
}
