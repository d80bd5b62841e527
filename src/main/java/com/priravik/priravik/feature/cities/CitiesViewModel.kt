/*
 * Backs a screen for picking a country and then a city, or only a country-info entry, configured
 * by flags read from the arguments Bundle. On creation it loads countries from memoryCache or,
 * failing that, from CountryInteractor on the IO dispatcher, then publishes them through LiveData.
 * Each MediatorLiveData pairs a full list with a query, so a change to either source recomputes
 * the visible results. City search looks in the selected country first and falls back to the
 * remaining countries, retrying with Arabic-letter normalization and Latin or Cyrillic
 * transliteration. After a successful load it tries to resolve a city from the cached location,
 * and user actions are reported to CityPickerTracker.
 */
package com.priravik.priravik.feature.cities

import dagger.assisted.Assisted
import dagger.assisted.AssistedInject

import adapters.CityAdapter
import adapters.CityAdapter.CityItem
import adapters.CityAdapter.CityItemFactory
import adapters.CountryListAdapter
import adapters.CountryListAdapter.CountryItem
import app.analytics5.CityPickerTracker
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import app.city.usecase.GetCityUseCase
import com.priravik.priravik.domain.interactor.CountryInteractor
import com.priravik.priravik.domain.interactor.TripsInteractor
import com.priravik.priravik.feature.core.BaseViewModel
import app.geo.City
import app.geo.Country
import app.geo.CountryInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.language2.isPersianLocale
import app.language2.normalizeArabicLetters
import app.location2.LocationCenter
import app.options.ConfigLoader
import app.parameters.BooleanParameterProvider
import app.result.Result
import app.storage.KeyValueStore
import app.phone.Transliterator
import app.user.DebugUserProvider

class CitiesViewModel @AssistedInject internal constructor(
    private val countryInteractor: CountryInteractor,
    private val authInteractor: TripsInteractor,
    private val memoryCache: KeyValueStore,
    private val locationCenter: LocationCenter,
    private val citiesAnalytics: CityPickerTracker,
    private val getBooleanSystemParameterUseCase: BooleanParameterProvider,
    private val getUserUseCase: DebugUserProvider,
    private val getCityUseCase: GetCityUseCase,
    private val getSettingsUseCase: ConfigLoader,
    @Assisted private val arguments: Bundle
) : BaseViewModel() {

    /**
     * Public so the screen can read it; selectCountry also uses it with changeCity to pick a lone
     * city directly.
     */
    val isDenyClose: Boolean = arguments.getBoolean("DENY_CLOSE", false)
    private val changeCity: Boolean = arguments.getBoolean("CHANGE_CITY", false)
    private val onlyCountries: Boolean = arguments.getBoolean("ONLY_COUNTRIES", false)
    private val disableAnalytics: Boolean = arguments.getBoolean("DISABLE_ANALYTICS", false)
    /**
     * Empty when the argument is absent; applyCountryInfos then keeps the interactor's order.
     */
    private val countryPhoneCode: String = arguments.getString("COUNTRY_PHONE_CODE") ?: ""
    /**
     * May be null; it is passed as is to filterCountries and findCountry to match a country.
     */
    private val countryMcc: String? = arguments.getString("COUNTRY_MCC")
    /**
     * Defaults to true and is read only by loadCountryInfoList; loadCountryList always runs
     * filterCountries.
     */
    private val moveCountryToTop: Boolean = arguments.getBoolean("MOVE_COUNTRY_TO_TOP", true)

    private val _screenLiveData = MutableLiveData<CitiesPage>()
    val screenLive: LiveData<CitiesPage> = _screenLiveData

    private val _selectedCityIdLiveData: MutableLiveData<Int> = MutableLiveData()
    val selectedCityIdLive: LiveData<Int> = _selectedCityIdLiveData

    private val _countryInfoLiveData: MutableLiveData<CountryInfo> = MutableLiveData()
    val countryInfoLive: LiveData<CountryInfo> = _countryInfoLiveData

    private val _showCountryButton: MutableLiveData<Boolean> = MutableLiveData()
    val showCountryButton: LiveData<Boolean> = _showCountryButton

    /**
     * First is whether the loaded list is empty; second is true only when the list came from
     * countryInteractor rather than from memoryCache.
     */
    private val _loadingLiveData: MutableLiveData<Pair<Boolean, Boolean>> = MutableLiveData()
    val loadingLive: LiveData<Pair<Boolean, Boolean>> = _loadingLiveData

    private val _errorLiveData: MutableLiveData<Exception> = MutableLiveData()
    val errorLive: LiveData<Exception> = _errorLiveData

    private val _countryFilterLiveData = MutableLiveData<String>()
    private val _countryListLiveData: MutableLiveData<List<CountryItem>> = MutableLiveData()
    /**
     * Emits the filtered countries together with the query that produced them.
     */
    val countryResults = MediatorLiveData<Pair<List<CountryItem>, String>>()

    /**
     * Built once on first use; it ignores the country argument and builds each item from the
     * city's name and region plus the highlight text.
     */
    private val itemFactoryLazy = lazy {
        object : CityItemFactory {
            override fun create(country: Country, city: City, highlightedText: String): CityItem {
                return CityItem(city, city.name, city.region, highlightedText)
            }
        }
    }

    private val _cityFilterLiveData = MutableLiveData<String>()
    private val _cityListLiveData: MutableLiveData<List<CityItem>> = MutableLiveData()
    val cityResults = MediatorLiveData<Pair<List<CityItem>, String>>()
    /**
     * Full country list from applyCountries; it stays empty until loadCountryList finishes, so
     * searchOtherCities finds nothing before then.
     */
    private var cities: List<Country> = emptyList()

    private val _selectedCityLiveData: MutableLiveData<City> = MutableLiveData()
    val selectedCityLive: LiveData<City> = _selectedCityLiveData
    private val _selectedCountryLiveData: MutableLiveData<Country> = MutableLiveData()
    val selectedCountryLive: LiveData<Country> = _selectedCountryLiveData

    init {
        // Tracking is switched off only when DISABLE_ANALYTICS is true.
        citiesAnalytics.setTrackingEnabled(disableAnalytics.not())
        _screenLiveData.value = if (onlyCountries) CitiesPage.COUNTRY_INFO else CitiesPage.CITIES
        _showCountryButton.value = getBooleanSystemParameterUseCase.getBoolean("NEED_SHOW_COUNTRY_BUTTON_IN_CITY_CHOOSER", true)

        // A new list is filtered with the current query, and a new query is applied to the current
        // list, so results stay consistent whichever changes.
        countryResults.addSource(_countryListLiveData) { setCountriesFilter(it) }
        countryResults.addSource(_countryFilterLiveData) { filterCountries(it) }
        cityResults.addSource(_cityListLiveData) { setCitiesFilter(it) }
        cityResults.addSource(_cityFilterLiveData) { filterCities(it) }

        // Once the lists are loaded, try to detect the current city from the cached location
         (if (onlyCountries) loadCountryInfoList() else loadCountryList()).invokeOnCompletion { ex ->
            if (ex == null) {
                // Runs only when the load job ended without an exception, including cancellation;
                // postValue is used because this runs on the IO dispatcher.
                launch(Dispatchers.IO) {
                    locationCenter.getCachedLocation()?.run {
                        val result = getCityUseCase.getCity(null, latitude, longitude)
                        if (result is Result.Success) {
                            _selectedCityLiveData.postValue(result.data)
                        }
                    }
                }
            }
        }
   }

    /**
     * Unlike loadCountryList, a cached empty list counts as a hit here, and it ends in the error
     * branch.
     */
    private fun loadCountryInfoList() = launch() {
        var countryList = memoryCache.get("CountriesInfo") as? List<CountryInfo>
        if (countryList != null) {
            _loadingLiveData.postValue(Pair(countryList.isEmpty(), false))
        } else {
            // The loading state is posted from the IO block, so postValue is required.
            countryList = withContext(Dispatchers.IO) {
                val list = countryInteractor.getCountriesInfo()
                _loadingLiveData.postValue(Pair(list.isEmpty(), true))
                list
            }
        }

        if (moveCountryToTop) {
            // The config or its locale may be missing, giving a null code that is passed on to
            // filterCountries.
            val appCountryCode = getSettingsUseCase.loadConfig()?.defaultLocale?.countryCode
            countryList = countryInteractor.filterCountries(countryMcc, appCountryCode, countryList) ?: emptyList()
        }

        // An empty result, whether from the cache, the interactor or filterCountries returning
        // null, posts a bare Exception to errorLive instead of a list.
        if (countryList.isNotEmpty()) {
            applyCountryInfos(countryList)
        } else {
            _errorLiveData.postValue(Exception())
        }
    }

    private fun transliterate(text: String, toLatin: Boolean): String {
        // If transliteration fails (Transliterator then gives ""), the text comes back unchanged,
        // so the caller's "filter != query" check skips that pass.
        return runCatching { if (toLatin) Transliterator.transliterate(text) else Transliterator.toCyrillic(text) }.getOrDefault(text).ifEmpty { text }
    }

    /**
     * A cached list is used only when it is non-empty; otherwise the interactor is queried and
     * loading is reported with the true flag.
     */
    private fun loadCountryList() = launch {
        var countries = memoryCache.get("Countries") as? List<Country>
        val list = if (countries != null && countries.isNotEmpty()) {
            _loadingLiveData.postValue(Pair(false, false))
            countries
        } else {
            withContext(Dispatchers.IO) {
                 val list = countryInteractor.getCountries()
                _loadingLiveData.postValue(Pair(list.isEmpty(), true))
                list
            }
        }

        val appCountryCode = getSettingsUseCase.loadConfig()?.defaultLocale?.countryCode
        // A null from filterCountries becomes an empty list and leads to the error branch.
        countries = countryInteractor.filterCountries(countryMcc, appCountryCode, list) ?: emptyList()

        if (countries.isNotEmpty()) {
            applyCountries(countries)
        } else {
            _errorLiveData.postValue(Exception())
        }
    }

    /**
     * Triggered by a new country list; it reads the last query, treating none as "".
     */
    private fun setCountriesFilter(countries: List<CountryItem>) {
        val filter = _countryFilterLiveData.value.orEmpty()
        countryResults.postValue(Pair(CountryListAdapter.filterCountries(countries, filter, countryMcc), filter))
    }

    /**
     * Triggered by a new query; an empty list gives empty results.
     */
    private fun filterCountries(filter: String) {
        val list = _countryListLiveData.value.orEmpty()
        countryResults.postValue(Pair(CountryListAdapter.filterCountries(list, filter, countryMcc), filter))
    }

    /**
     * The new list is published whole with the current query; the search itself runs in
     * filterCities when the query changes.
     */
    private fun setCitiesFilter(cities: List<CityItem>) {
        val filter = _cityFilterLiveData.value.orEmpty()
        cityResults.postValue(Pair(cities, filter))
    }

    /**
     * Other countries are searched only when the selected country yields nothing; for example, if
     * a query matches no city of the selected country but one elsewhere, that match is shown.
     */
    private fun filterCities(filter: String) {
        val cities = searchSelectedCountryCities(filter)

        if (cities.isEmpty()) {
            cities.addAll(searchOtherCities(filter))
        }

        // The set is copied to a list; items equal to ones already found by an earlier pass appear
        // only once.
        cityResults.postValue(Pair(cities.toList(), filter))
    }

    private fun getItemFactory(): CityItemFactory {
        return itemFactoryLazy.value
    }

    /**
     * The raw query always runs and the Persian-normalized one is added in a Persian locale;
     * Latin, then Cyrillic, transliteration is tried only while nothing has matched.
     */
    private fun searchSelectedCountryCities(query: String): MutableSet<CityItem> {
        val result = mutableSetOf<CityItem>()
        // With no selected country the list is empty, so every pass returns nothing and
        // filterCities moves on to other countries.
        val list = _selectedCountryLiveData.value?.let { listOf(it) }.orEmpty()
        result.addAll(CityAdapter.filterCountries(list, query, getItemFactory()))

        if (isPersianLocale()) {
            result.addAll(CityAdapter.filterCountries(list, query.normalizeArabicLetters(), getItemFactory()))
        }

        if (result.isEmpty()) {
            val filter = transliterate(query, true)
            if (filter != query) {
                result.addAll(CityAdapter.filterCountries(list, filter, getItemFactory()))
            }
        }

        if (result.isEmpty()) {
            val filter = transliterate(query, false)
            if (filter != query) {
                result.addAll(CityAdapter.filterCountries(list, filter, getItemFactory()))
            }
        }

        return result
    }

    private fun searchOtherCities(query: String): MutableSet<CityItem> {
        val result = mutableSetOf<CityItem>()
        val selectedCountryId = _selectedCountryLiveData.value?.let { it.id }
        // Skips the selected country, which searchSelectedCountryCities already covered; with no
        // selection the id is null and only countries whose id equals null are dropped.
        val list = cities.filterNot { it.id == selectedCountryId }
        result.addAll(CityAdapter.filterCountries(list, query, getItemFactory()))

        if (isPersianLocale()) {
            result.addAll(CityAdapter.filterCountries(list, query.normalizeArabicLetters(), getItemFactory()))
        }

        if (result.isEmpty()) {
            val filter = transliterate(query, true)
            if (filter != query) {
                result.addAll(CityAdapter.filterCountries(list, filter, getItemFactory()))
            }
        }

        if (result.isEmpty()) {
            val filter = transliterate(query, false)
            if (filter != query) {
                result.addAll(CityAdapter.filterCountries(list, filter, getItemFactory()))
            }
        }

        return result
    }

    /**
     * Stores the full list for searchOtherCities, then chooses which country's cities to show.
     */
    private fun applyCountries(list: List<Country>) {
        this.cities = list
        val user = getUserUseCase.applyDebugOverrides()

        // Preselect the user's country, else the one matching the MCC; otherwise show the country list
         val value: List<Country> = countryInteractor.findCountryById(user.location?.id, list)
            ?.let { listOf(it) }
            ?: countryInteractor.findCountry(countryMcc, list)?.let { listOf(it) } ?: when {
                // A single country is chosen outright; otherwise, if the country button parameter
                // is on, the COUNTRIES page is shown with no selection, else the first country is
                // used.
                list.size == 1 -> listOf(list.first())
                getBooleanSystemParameterUseCase.getBoolean("NEED_SHOW_COUNTRY_BUTTON_IN_CITY_CHOOSER", true) -> {
                    _screenLiveData.postValue(CitiesPage.COUNTRIES)
                    mutableListOf()
                }
                else -> listOf(list.first())
            }
        // An empty query lists every city of the chosen country, and gives nothing when no country
        // was chosen.
        val cityList = CityAdapter.filterCountries(value, "", getItemFactory())
        if (value.isNotEmpty()) {
            _selectedCountryLiveData.postValue(value.first())
        }
        _cityListLiveData.postValue(cityList)
        _countryListLiveData.postValue(CountryItem.listFromCountries(list))
        // The initial selected city comes from authInteractor.getRoute(); a later location lookup
        // in init may post over it.
        _selectedCityLiveData.postValue(authInteractor.getRoute())
    }

    /**
     * With a phone code, entries whose code equals it move to the front; the sort is stable, so
     * codes [A, B, C] with phone code B become [B, A, C].
     */
    private fun applyCountryInfos(countries: List<CountryInfo>) {
        if (countryPhoneCode.isNotBlank()) {
            // The country matching the phone code goes first
            val sorted = countries.sortedWith { c1, c2 ->
                when {
                    c1.code == countryPhoneCode -> -1
                    c2.code == countryPhoneCode -> 1
                    else -> 0
                }
            }
            _countryListLiveData.postValue(CountryItem.listFromRegions(sorted))
        } else {
            _countryListLiveData.postValue(CountryItem.listFromRegions(countries))
        }
    }

    /**
     * A null query is stored as "", which clears the city search.
     */
    fun setCityQuery(query: CharSequence?) {
        this._cityFilterLiveData.value = query?.toString() ?: ""
    }

    fun setCountryQuery(query: CharSequence?) {
        this._countryFilterLiveData.value = query?.toString() ?: ""
    }

    /**
     * The tracking methods below only forward to CityPickerTracker and change no screen state.
     */
    fun onCountryListShown() {
        citiesAnalytics.trackDeletedCitySearch()
    }

    fun onCityListShown() {
        citiesAnalytics.trackCitySearchOpened()
    }

    fun selectCity(city: City) {
        val cityId = getUserUseCase.applyDebugOverrides().location?.id
        citiesAnalytics.trackCitySelected(city, cityId)
        // Picking the user's current city posts 0 instead of its id: with user location 5, city 5
        // gives 0 and city 7 gives 7.
        _selectedCityIdLiveData.value = if (cityId != null && city.cityId == cityId) 0 else city.cityId
    }

    fun selectCountryInfo(countryInfo: CountryInfo) {
        citiesAnalytics.trackCountryOpened()
        _countryInfoLiveData.value = countryInfo
    }

    fun onSearchStarted() {
        citiesAnalytics.trackDeletedCountrySearch()
    }

    fun onSearchCancelled() {
        citiesAnalytics.trackCountrySearchOpened()
    }

    fun selectCountry(country: Country) {
        citiesAnalytics.trackCountryOpened()

        // A country with exactly one city, when closing is denied and this is not a city change,
        // selects that city without showing the city page.
        if (country.cities.size == 1 && isDenyClose && !changeCity) {
            _selectedCityIdLiveData.value = country.cities[0].cityId
        } else {
            _selectedCountryLiveData.value = country
            // Builds the complete city list of the new country from the value just set.
            val cityList = CityAdapter.filterCountries(_selectedCountryLiveData.value?.let { listOf(it) }.orEmpty(), "", getItemFactory())
            _cityListLiveData.value = cityList
            // The list is set before the query is cleared, so the last result posted is the
            // empty-query search of the new country, not the old query.
            _cityFilterLiveData.value = ""
            _screenLiveData.value = CitiesPage.CITIES
        }
    }

    fun reportCurrentCity() {
        citiesAnalytics.trackCitiesOpened(getUserUseCase.applyDebugOverrides().location?.id)
    }

    /**
     * Only reports analytics: it uses the selected country, else the user's country, else the MCC
     * match from the cached "Countries" list, and may pass a null id.
     */
    fun restoreSelection() {
        val countries = memoryCache.get("Countries") as? List<Country> ?: emptyList()
        val value = _selectedCountryLiveData.value ?: run {
            val user = getUserUseCase.applyDebugOverrides()
            countryInteractor.findCountryById(user.location?.id, countries)
                ?: countryInteractor.findCountry(countryMcc, countries)
        }
        citiesAnalytics.trackCountriesOpened(value?.id)
    }

    /**
     * Switches the visible page directly; init and selectCountry also set it.
     */
    fun setScreen(screen: CitiesPage) {
        _screenLiveData.value = screen
    }
}
