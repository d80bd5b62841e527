/*
 * Supplies the list of countries, with their cities, kept in a local cache.
 */
package app.city.usecase

import app.geo.Country

interface CachedCountriesSource {
    suspend fun getCachedCountries(): List<Country>
}
