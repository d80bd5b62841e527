package com.priravik.priravik.domain.interactor

import app.geo.Country
import javax.inject.Inject
import javax.inject.Singleton
import app.geo.CountryInfo
import app.storage.KeyValueStore
import app.tickets.mapping.toDomain
import app.user.DebugUserProvider
import com.priravik.priravik.data.HelloResponseHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Singleton
class CountryInteractorImpl @Inject constructor(
    private val authDataRepository: HelloResponseHandler,
    private val getUserUseCase: DebugUserProvider,
    private val memoryCache: KeyValueStore
) : StateHolder(), CountryInteractor {

    /**
     * Returns null when the user has no location, the id is 0, or no country lists a city with
     * that id.
     */
    override suspend fun getCurrentCountry(useCache: Boolean): Country? = withContext(Dispatchers.IO) {
        val currentLocationId = getUserUseCase.applyDebugOverrides().location?.id
        val countries = getCountries(useCache)
        findCountryById(currentLocationId, countries)
    }

    override suspend fun getCountriesInfo(useCache: Boolean): List<CountryInfo> = withContext(Dispatchers.IO) {
        val countries = run {
            val countriesInfo = authDataRepository.getCountriesInfo(false)
            // Only when useCache is false does an empty or null first result trigger a second
            // request with true.
            if (useCache.not() && countriesInfo.isNullOrEmpty()) {
                authDataRepository.getCountriesInfo(true)
            } else {
                countriesInfo
            }
        }?.map { it.toDomain() }
        // The stored value may be null, while callers always receive a non-null list.
        memoryCache.put(MEMORY_COUNTRIES_INFO_KEY, countries)
        countries.orEmpty()
    }

    override fun findCountry(mcc: String?, countries: List<Country>?): Country? {
        countries ?: return null
        return countries.firstOrNull {
            // Entries with a null or empty mcc never match, so a null mcc argument always yields
            // null.
            !it.mcc.isNullOrEmpty() && it.mcc == mcc
        }
    }

    override suspend fun getCountries(useCache: Boolean): List<Country> = withContext(Dispatchers.IO) {
        val countries = run {
            var countries = authDataRepository.getCountries()
            // The fallback runs only when useCache is false and getCountries returned null.
            if (useCache.not() && countries == null) {
                countries = authDataRepository.loadCachedCountries()
            }
            countries
        }?.map { it.toDomain() }
        memoryCache.put(MEMORY_COUNTRIES_KEY, countries)
        countries.orEmpty()
    }

    /**
     * Works on lists of Country or CountryInfo; items of other types never match, so such a list
     * comes back as an unchanged copy. Example: for [A, B, C] where only C's mcc equals
     * mccPriority, the result is [C, A, B].
     */
    override fun <T : Any?> filterCountries(mccPriority: String?, codePriority: String?, countries: List<T>?): List<T>? {
        countries ?: return null
        // Copying keeps the caller's list untouched.
        val result = ArrayList(countries)

        fun <E> getCountryCode(item: E): String? {
            return (item as? Country)?.countryCode ?: (item as? CountryInfo)?.code
        }
        fun <E> getMcc(item: E): String? {
            return (item as? Country)?.mcc ?: (item as? CountryInfo)?.mcc
        }
        // Moves the entry matching mccPriority, or else codePriority, to the front
        val priorityCountry = result.firstOrNull { !mccPriority.isNullOrEmpty() && getMcc(it) == mccPriority }
            ?: result.firstOrNull { !codePriority.isNullOrEmpty() && getCountryCode(it) == codePriority }
        priorityCountry?.let {
            result.remove(it)
            result.add(0, it)
        }

        return result
    }

    override fun findCountryById(id: Int?, countries: List<Country>?): Country? {
        id ?: return null
        // A location id of 0 is treated like a missing one.
        if (id == 0) return null
        countries ?: return null
        // The id is matched against city ids, not a country id.
        return countries.firstOrNull { country ->
            country.cities.any {
                id == it.cityId
            }
        }
    }

    companion object {
        private const val MEMORY_COUNTRIES_KEY = "Countries"
        private const val MEMORY_COUNTRIES_INFO_KEY = "CountriesInfo"
    }
}
