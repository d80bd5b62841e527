/*
 * Finds a city by its id, scanning each country's cities in list order.
 */
package app.city.usecase

import app.geo.City
import javax.inject.Inject
import app.geo.Country

class FindCityByCityIdUseCase @Inject constructor() {
    fun findCity(cityId: Int?, countries: List<Country>?): City? {
        // Zero and -1 count as no id, so the method returns null without scanning.
        if (cityId == null || cityId == 0 || cityId == -1 || countries == null) return null

        countries.forEach { country ->
            country.cities.find { it.cityId == cityId }?.let { return it }
        }
        return null
    }
}
