/*
 * Persists the city chosen when the user's point names a new city.
 */
package app.city.usecase

import app.geo.City

interface CityCacheWriter {
    suspend fun saveCity(city: City)
}
