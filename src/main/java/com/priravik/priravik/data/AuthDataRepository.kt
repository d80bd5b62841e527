package com.priravik.priravik.data

import app.config2.AppConfig
import com.priravik.priravik.feature.phones.PhoneFormatter
import geodata.CountryDto
import geodata.CountryInfoDto

/**
 * The signed-in session's data: the login (hello) response, the countries and their phone
 * formats. AuthDataRepositoryImpl implements it.
 */
interface AuthDataRepository {
    val remainingTime: Long
    val isConfirmed: Boolean
    val isProfileIncomplete: Boolean
    fun getPhonesManager(): PhoneFormatter
    suspend fun getCountriesInfo(force: Boolean): List<CountryInfoDto>?
    fun setHelloRequired(required: Boolean)
    suspend fun getCountries(): List<CountryDto>?
    suspend fun getCachedCountries(): List<CountryDto>?
    suspend fun resetCountries()
    suspend fun getCachedLoginResponse(): AppConfig?
    suspend fun clearLocalData()
    fun findLoginResponse(): AppConfig?
    suspend fun resetAuthData(clearAll: Boolean)
    suspend fun processHelloResponse(response: AppConfig?, clientChanged: Boolean)
    suspend fun setLoginResponse(response: AppConfig?)
}
