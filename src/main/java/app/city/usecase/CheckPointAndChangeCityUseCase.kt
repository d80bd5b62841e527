/*
 * Decides whether a point, given as a place id, a city id or coordinates, names a different city
 * from the user's current location, and saves that city through CityCacheWriter if so. A match in
 * the cached countries is tried first, and GetCityUseCase is called only when that match is null.
 * Which local lookup runs depends on the build's provider name and on how the given ids compare
 * with the current location's ids.
 */
package app.city.usecase

import app.user.DebugUserProvider
import javax.inject.Inject
import app.vendor.VendorInfo
import dagger.Lazy
import java.util.Locale

class CheckPointAndChangeCityUseCase @Inject constructor(
    private val legacySuggestChangeCityFromPointLazy: Lazy<CityCacheWriter>,
    private val buildConfigurationLazy: Lazy<VendorInfo>,
    private val legacyGetCachedCountriesLazy: Lazy<CachedCountriesSource>,
    private val getUserUseCaseLazy: Lazy<DebugUserProvider>,
    private val findCityByCityIdUseCaseLazy: Lazy<FindCityByCityIdUseCase>,
    private val findCityByPlaceIdUseCaseLazy: Lazy<FindCityByPlaceIdUseCase>,
    private val getCityUseCaseLazy: Lazy<GetCityUseCase>
) {

    private val legacySuggestCity by lazy { legacySuggestChangeCityFromPointLazy.get() }
    private val cachedCountries by lazy { legacyGetCachedCountriesLazy.get() }
    private val buildConfiguration by lazy { buildConfigurationLazy.get() }
    private val userUseCase by lazy { getUserUseCaseLazy.get() }
    private val findCityByCityId by lazy { findCityByCityIdUseCaseLazy.get() }
    private val findCityByPlaceId by lazy { findCityByPlaceIdUseCaseLazy.get() }
    private val cityUseCase by lazy { getCityUseCaseLazy.get() }

    /**
     * True when the provider name is non-blank and contains the fixed brand string, ignoring case.
     */
    private fun isMainBrandBuild(): Boolean {
        val providerName = buildConfiguration.providerName
        return providerName.isNotBlank() &&
            providerName.lowercase(Locale.ROOT).contains("examplecab".lowercase(Locale.ROOT))
    }

    suspend fun checkPointAndChangeCity(placeId: Int?, cityId: Int?, lat: Double?, lon: Double?) {
        val location = userUseCase.applyDebugOverrides().location
        val countries = cachedCountries.getCachedCountries()
        // For example, a build that is not the main brand, called with cityId 7 while the location
        // id is 3, searches by city id. A main-brand build whose placeId equals the location's
        // placeId runs neither search and goes straight to the remote lookup.
        val cityFromCities = if (!isMainBrandBuild() && cityId != location?.id) {
            findCityByCityId.findCity(cityId, countries)
        } else if (location?.placeId != placeId) {
            findCityByPlaceId.findCity(placeId, countries)
        } else {
            null
        }

        val city = cityFromCities ?: cityUseCase.getCity(
            placeId = placeId,
            lat = lat,
            lon = lon
        ).getOrNull()

        if (city == null) return
        // Saving is skipped when the resolved city is already the user's current one.
        if (location != null && city.cityId == location.id) return
        legacySuggestCity.saveCity(city)
    }
}
