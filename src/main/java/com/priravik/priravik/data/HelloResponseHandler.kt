package com.priravik.priravik.data

import com.priravik.priravik.feature.phones.PhoneFormatter
import geodata.CountryDto
import geodata.CountryInfoDto
import app.config2.AppConfig

/**
 * Handles the app config response and exposes the config, countries, country info, phone
 * formatting, sync timing and offline mode.
 */
interface HelloResponseHandler {
    suspend fun processHelloResponse(response: AppConfig?, resetQueueTriggered: Boolean = false)

    fun setSyncRequired(syncRequired: Boolean)

    fun lastSyncTime(): Long

    suspend fun loadCountries(): List<CountryDto>?

    suspend fun loadCachedCountries(): List<CountryDto>

    fun isReady(): Boolean

    fun phoneFormatter(): PhoneFormatter

    suspend fun loadCountryInfo(forceUpdate: Boolean): List<CountryInfoDto>?

    suspend fun loadConfig(): AppConfig

    suspend fun clearConfig()

    fun config(): AppConfig?

    suspend fun setOfflineMode(offline: Boolean)

    fun isOfflineMode(): Boolean

    suspend fun resetState()

    suspend fun saveConfig(conf: AppConfig?)
}
