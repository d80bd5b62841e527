package com.priravik.priravik.data

import com.priravik.priravik.feature.phones.PhoneFormatter
import geodata.CountryDto
import geodata.CountryInfoDto
import app.config2.AppConfig

/**
 * Handles the app config response and exposes the config, countries, country info, phone
 * formatting, sync timing and offline mode. AuthDataRepositoryImpl implements it.
 */
interface HelloResponseHandler {
    suspend fun processHelloResponse(response: AppConfig?, resetQueueTriggered: Boolean = false)

    fun setSyncEnabled(syncRequired: Boolean)

    fun lastSyncTime(): Long

    suspend fun getCountries(): List<CountryDto>?

    suspend fun loadCachedCountries(): List<CountryDto>?

    fun isReady(): Boolean

    val phones: PhoneFormatter

    suspend fun getCountriesInfo(forceUpdate: Boolean): List<CountryInfoDto>?

    suspend fun loadHello(): AppConfig?

    suspend fun clearCityData()

    fun getUserInfo(): AppConfig?

    suspend fun setOfflineMode(offline: Boolean)

    fun isOfflineMode(): Boolean

    suspend fun reset()

    suspend fun saveHello(conf: AppConfig?)

    suspend fun clearAuthData(clearAll: Boolean)

    val isConfirmed: Boolean

    val isProfileIncomplete: Boolean
}
