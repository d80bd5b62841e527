/*
 * Resolves the city for a coordinate pair and saves it through CityCacheWriter when it differs
 * from the user's current location. Successful lookups from GetCityUseCase are kept per exact
 * lat/lon pair in a concurrent map, so a repeated call with the same pair skips the lookup, while
 * a failed lookup removes any entry for that pair. The three dependencies are taken from their
 * Dagger Lazy wrappers only on first use.
 */
package app.city.usecase

import app.geo.City
import javax.inject.Inject
import app.user.DebugUserProvider
import dagger.Lazy
import java.util.concurrent.ConcurrentHashMap

class ChangeCityByLocationUseCase @Inject constructor(
    private val legacySuggestChangeCityFromPointLazy: Lazy<CityCacheWriter>,
    private val getCityUseCaseLazy: Lazy<GetCityUseCase>,
    private val getUserUseCaseLazy: Lazy<DebugUserProvider>
) {

    private val legacySuggestCity by lazy { legacySuggestChangeCityFromPointLazy.get() }
    private val cityUseCase by lazy { getCityUseCaseLazy.get() }
    private val userUseCase by lazy { getUserUseCaseLazy.get() }

    // Cities already resolved for a coordinate pair
    private val pendingCities = ConcurrentHashMap<Pair<Double, Double>, City>()

    suspend fun changeCityByLocation(lat: Double, lon: Double) {
        val key = lat to lon
        val city = pendingCities[key] ?: cityUseCase.getCity(
            placeId = null,
            lat = lat,
            lon = lon
        ).let { result ->
            if (result is app.result.Result.Success) {
                result.getOrNull()?.also { pendingCities[key] = it }
            } else {
                pendingCities.remove(key)
                null
            }
        }

        city ?: return
        val location = userUseCase.applyDebugOverrides().location
        // A missing location and a different city id both count as a change of city.
        if (location == null || city.cityId != location.id) {
            legacySuggestCity.saveCity(city)
        }
    }
}
