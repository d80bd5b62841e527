/*
 * Turns the result of a remote nearby-place search, by place id or by coordinates, into a domain
 * City wrapped in a Result.
 */
package app.city.usecase

import app.geo.City
import javax.inject.Inject
import app.remote2.NearbyPlacesSource
import app.result.Result
import app.tickets.mapping.toDomain
import dagger.Lazy

class GetCityUseCase @Inject constructor(
    private val cityRepositoryLazy: Lazy<NearbyPlacesSource>
) {
    private val cityRepository by lazy { cityRepositoryLazy.get() }
    suspend fun getCity(placeId: Int?, lat: Double?, lon: Double?): Result<City> {
        val cityDto = cityRepository.search(placeId, lat, lon)
        // An id of -1 means no city was found
        val resolved = cityDto.takeUnless { it.id == -1 }
        // Both a -1 id and a null mapping produce a failure carrying no error value, so callers
        // only see getOrNull return null.
        return resolved?.toDomain()?.let { Result.success(it) }
            ?: Result.failure(null)
    }
}
