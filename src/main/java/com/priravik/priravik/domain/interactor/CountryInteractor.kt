/*
 * Declares country lookups: suspending loads of the current country, the country info and the
 * country list, each taking a refresh flag, plus non-suspending searches by phone code, id or
 * query over a list the caller supplies.
 */
package com.priravik.priravik.domain.interactor

import app.geo.Country
import app.geo.CountryInfo

interface CountryInteractor {

    suspend fun getCurrentCountry(refresh: Boolean): Country?
    suspend fun getCountriesInfo(refresh: Boolean = false): List<CountryInfo>
    suspend fun getCountries(refresh: Boolean = false): List<Country>
    fun findCountry(phoneCode: String?, countries: List<Country>?): Country?
    fun findCountryById(id: Int?, countries: List<Country>?): Country?
    fun <T> filterCountries(query: String?, lang: String?, countries: List<T>?): List<T>?
}
