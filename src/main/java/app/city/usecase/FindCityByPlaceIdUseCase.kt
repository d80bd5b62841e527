/*
 * Finds the first city with the given place id across the given countries.
 */
package app.city.usecase

import app.geo.City
import javax.inject.Inject
import app.geo.Country

class FindCityByPlaceIdUseCase @Inject constructor() {
    fun findCity(placeId: Int?, countries: List<Country>?): City? {
        // A null, zero or -1 id, or a null list, yields null. The sequence stops at the first
        // country that has a match.
        if (placeId == null || placeId == 0 || placeId == -1 || countries == null) return null
        // Every country's cities are searched, in order
        return countries.asSequence().mapNotNull { country -> country.cities.find { it.placeId == placeId } }.firstOrNull()
    }
}
