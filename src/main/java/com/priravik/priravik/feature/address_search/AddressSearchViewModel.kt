/*
 * Runs an address picker for one point of a route. It reads its setup from the Bundle arguments,
 * runs delayed text and map-location address searches, polls nearby drivers and publishes the
 * results through LiveData. Text and map searches share one job slot, so starting either cancels
 * the pending one. Each result goes through updateAddresses, which drops neighbouring route
 * addresses and refreshes both addressItems and the lastAddresses snapshot. selectedPoint holds
 * the city used to scope searches and is seeded from the previous address in the first init block.
 * Initializers and init blocks run in declaration order, so the camera setup in the second init
 * block depends on the LiveData fields declared above it.
 */
package com.priravik.priravik.feature.address_search

import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import app.address.model.NavigationSource
import app.address.model.RouteAddress
import app.address.model.isSameAddress
import app.analytics5.AddressSearchTracker
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.geo.City
import app.city.usecase.FindCityByPlaceIdUseCase
import com.priravik.priravik.domain.interactor.AddressInteractor
import com.priravik.priravik.domain.interactor.CountryInteractor
import com.priravik.priravik.domain.interactor.OrderInteractor
import com.priravik.priravik.domain.interactor.TariffRepository
import com.priravik.priravik.domain.interactor.TripsInteractor
import com.priravik.priravik.exceptions.RegionNotAvailableException
import com.priravik.priravik.feature.core.BaseViewModel
import app.debug.DebugKey
import app.debug.FieldInspector
import kotlin.math.roundToInt
import app.driver.DriverPosition
import app.geo2.MapLocation
import app.geo2.MapOptions
import app.geo2.TileObject
import app.geo2.fromLocation
import app.geo2.isNullOrOrigin
import app.geo2.toLocation
import app.route.point.toLocation
import geolocation.LocationUtils
import java.util.concurrent.CancellationException
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import com.priravik.priravik.feature.address_text_search.NearDriversUseCase as GetNearDriversUseCase
import app.result.Result
import app.parameters.DoubleParameterProvider
import app.parameters.LongParameterProvider
import app.location2.LocationCenter
import app.profile.User
import app.res.StringIds
import app.route.point.toLocation
import app.options.ConfigLoader
import core.stringmanager.StringManager
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import app.usecase2.RegionBlockedErrorFactory
import app.usecase2.UpdateRoutePointDeliveryTimeUseCase
import app.user.DebugUserProvider

/**
 * Created through assisted injection: the Bundle args are passed at creation time, and every other
 * dependency comes from the graph.
 */
class AddressSearchViewModel @AssistedInject constructor(
    private val authInteractor: TripsInteractor,
    private val tariffsInteractor: TariffRepository,
    private val orderInteractor: OrderInteractor,
    private val addressesInteractor: AddressInteractor,
    private val countryInteractor: CountryInteractor,
    private val getNearDriversUseCase: GetNearDriversUseCase,
    private val getDoubleSystemParameterUseCase: DoubleParameterProvider,
    private val getLongSystemParameterUseCase: LongParameterProvider,
    private val findCityByPlaceIdUseCase: FindCityByPlaceIdUseCase,
    private val debugManager: FieldInspector,
    private val locationCenter: LocationCenter,
    private val addressSearchAnalytics: AddressSearchTracker,
    private val updateRoutePointDeliveryTimeUseCase: UpdateRoutePointDeliveryTimeUseCase,
    private val createRegionNotAvailableExceptionUseCase: RegionBlockedErrorFactory,
    private val getUserUseCase: DebugUserProvider,
    private val getSettingsUseCase: ConfigLoader,
    private val stringManager: StringManager,
    @Assisted args: Bundle,
) : BaseViewModel() {

    /**
     * An absent array becomes an empty one, so later code can call firstOrNull on it without a
     * null check.
     */
    private val tariffIds = args.getIntArray("extraTariffIds") ?: IntArray(0)
    private val poiCategory = args.getString("extraPoiCategory")
    private val navigateToMain = args.getBoolean("extraNavigateToMain")
    private val showNearDrivers = args.getBoolean("extraShowNearDrivers")
    /**
     * Both counts default to -1 when the argument is missing, which matches none of the special
     * point cases in getDefaultAddressTitle or startGettingNearDrivers.
     */
    private val numberOfPoints = args.getInt("extraNumberOfPoints", -1)
    private val pointIndex = args.getInt("extraPointIndex", -1)
    private val initialAddressTitle = args.getString("extraSelectedAddressTitle").orEmpty()
    private val previousAddress = args.getParcelable<RouteAddress>("extraPreviousAddress")
    private val neighbourAddresses =
        args.getParcelableArrayList<RouteAddress>("extraNeighbourAddresses").orEmpty()
    private val allowRequestPointDeliveryTime =
        args.getBoolean("extraAllowRequestPointDeliveryTime")
    /**
     * An explicit argument wins even when it is false. Otherwise the user flags decide: index 0
     * reads addressesList4FirstPoint and any positive index reads addressesList4OtherPoints. A
     * missing user, missing flags or index -1 all end in false.
     */
    private val addressesListVisible = if (args.containsKey("extraAddressesListVisible")) {
        args.getBoolean("extraAddressesListVisible")
    } else {
        authInteractor.getUserInfo()?.flags?.let {
            (pointIndex == 0 && it.addressesList4FirstPoint) ||
                (pointIndex > 0 && it.addressesList4OtherPoints)
        }
    } ?: false
    /**
     * This object is mutated in place by setSelectedPointFromAddress and replaced wholesale by
     * resetSelectedPoint.
     */
    var selectedPoint: PlaceDetails
        private set

    init {
        // Город берётся из адреса или, если его нет, из местоположения пользователя
        selectedPoint = previousAddress
            .takeIf {
                // The previous address seeds the city only when isAddress is null or 1 and some
                // city id exists, either its own cityID or the user's location placeId. Any other
                // case falls back to an empty PlaceDetails.
                it != null &&
                    (it.isAddress == null || it.isAddress == 1) &&
                    (it.cityID != null || getUserUseCase.applyDebugOverrides().location != null)
            }
            ?.let {
                // The address's own city id takes priority, and the user location placeId is used
                // only when the address has none.
                val cityId = it.cityID ?: getUserUseCase.applyDebugOverrides().location?.placeId!!
                PlaceDetails(
                    cityId,
                    it.placeName.orEmpty(),
                    it.placeDescription.orEmpty(),
                )
            } ?: PlaceDetails()
    }

    private var nearDriversJob: Job? = null
    private var textSearchJob: Job? = null
    var addressItems: List<AddressSearchResultItem> = listOf()
        private set
    /**
     * Collects the addresses gathered over a run of queries that each extend the one before.
     * Callers pass an ArrayList snapshot of it, never the live list.
     */
    private val textSearchResults: MutableList<RouteAddress> = CopyOnWriteArrayList()
    /**
     * Holds the last query text with the raw server result, recorded before neighbour filtering.
     * It is exposed through getLastTextSearchResult.
     */
    private var lastTextSearch: Pair<String?, List<RouteAddress>>? = null
    /**
     * Volatile because updateAddresses can write it from search coroutines while
     * getAddressListState and trackAddressSelection read it.
     */
    @Volatile
    private var lastAddresses: LastAddresses? = null

    private var currentAddress: RouteAddress? = previousAddress

    private val mutableAddresses = MutableLiveData<List<DriverPosition>>()
    val addressesLiveData: LiveData<List<DriverPosition>> = mutableAddresses
    private val mutableState = MutableLiveData<AddressSearchResultData>()
    val stateLiveData: LiveData<AddressSearchResultData> = mutableState
    private val mutableError = MutableLiveData<Throwable>()
    val errorLiveData: LiveData<Throwable> = mutableError
    private val mutableMapCamera = MutableLiveData<MapOptions?>()
    val mapCameraLiveData: LiveData<MapOptions?> = mutableMapCamera
    private val mutableShouldNavigate = MutableLiveData<Boolean>()
    val shouldNavigateLiveData: LiveData<Boolean> = mutableShouldNavigate


    /**
     * This block must stay below the LiveData fields it writes, because Kotlin runs initializers
     * in textual order and those fields would still be null if this block came first.
     */
    init {
        mutableMapCamera.value = createInitialMapCamera()

        // When the user info and its map are present, the isSnowEffect result replaces the
        // navigateToMain argument as the navigation flag.
        val isSnowEffect = authInteractor.getUserInfo()?.map?.isSnowEffect()
        mutableShouldNavigate.value = isSnowEffect ?: navigateToMain
    }

    /**
     * Falls back to 300 when no config is loaded or it carries no radius.
     */
    fun getMaxAddressesCount() = getSettingsUseCase.loadConfig()?.nearMapObjectRadius ?: 300

    fun getTextSearchDelay(): Long =
        getLongSystemParameterUseCase.getLong("TEXT_SEARCH_DELAY", 2000)

    /**
     * Ids of zero or below, such as the -1 set for a null address, count as no selection, and the
     * user location placeId is used instead.
     */
    private fun getCityId(): Int? =
        selectedPoint.id
            .takeIf { it > 0 }
            ?: getUserUseCase.applyDebugOverrides().location?.placeId

    /**
     * Returns an empty-search state with no addresses while no result is stored, for example after
     * resetAddressListState.
     */
    fun getAddressListState(): LastAddresses {
        return lastAddresses
            ?: LastAddresses(AddressSearchType.EmptySearch, emptyList())
    }

    /**
     * Removes every address that matches a neighbouring route point, then stores both the display
     * items and the snapshot. Example: addresses A, B, C with a neighbour equal to B produce A, C.
     */
    private fun updateAddresses(type: AddressSearchType, addresses: List<RouteAddress>): List<RouteAddress> {
        // Cleared first so that a reader racing with this call sees the empty state instead of the
        // previous result while the new one is built.
        lastAddresses = null

        val newAddresses = mutableListOf<RouteAddress>().apply {
            neighbourAddresses.forEach { add(it) }
        }

        val filtered = subtractAddresses(addresses, newAddresses)
        addressItems = toAddressItems(filtered)
        lastAddresses = LastAddresses(type, filtered)

        return filtered
    }

    /**
     * Keeps source order, and keeps duplicates inside source. An address is dropped only if
     * isSameAddress matches any entry of exclude. An empty exclude returns a plain copy.
     */
    private fun subtractAddresses(source: List<RouteAddress>, exclude: List<RouteAddress>): List<RouteAddress> {
        val result = mutableListOf<RouteAddress>()

        source.forEach { address ->
            if (exclude.isNotEmpty()) {
                if (exclude.none { neighbour -> address.isSameAddress(neighbour) }) {
                    result.add(element = address)
                }
            } else {
                result.add(element = address)
            }
        }

        return result
    }

    private fun getMapStartZoom(): Float {
        return getDoubleSystemParameterUseCase
            .getDouble("MAP_START_ZOOM", 17.0)
            .toFloat()
    }

    /**
     * Builds one display row per address. A missing or unparsable marker colour becomes 0. A
     * distance that cannot be computed, for example with no cached location, also becomes 0.
     * Distances are rounded to whole units.
     */
    internal fun toAddressItems(addresses: List<RouteAddress>): List<AddressSearchResultItem> {
        val location = locationCenter.getCachedLocation()

        return addresses.map {
            val address = it.formatAddress(getCityId()).orEmpty()
            val comment = it.getSubtitleWithComment(true)
            val markerColor = runCatching { it.markerColor?.let { color -> Color.parseColor(color) } }.getOrNull() ?: 0
            val distance = runCatching { LocationUtils.distanceBetween(location, it.toLocation()).roundToInt() }.getOrDefault(0)

            AddressSearchResultItem(address, comment, markerColor, distance, it)
        }
    }

    /**
     * The camera centres on the previous address, or else on the user location, at the configured
     * start zoom. A null target, or one that isNullOrOrigin rejects, gives UnknownPosition.
     */
    private fun createInitialMapCamera(): MapOptions {
        val target = previousAddress
            ?.toLocation()
            ?.fromLocation()
            ?: getUserUseCase.applyDebugOverrides().location?.let { MapLocation(it.lat, it.lon) }

        val position = if (target != null && !isNullOrOrigin(target))
            MapOptions.CameraPosition.ZoomPoint(target, getMapStartZoom())
        else
            MapOptions.CameraPosition.UnknownPosition

        // Without user info both style URLs become empty strings.
        val tileSourceInfo = authInteractor.getUserInfo()?.tileSourceInfo

        return MapOptions(
            tileSourceInfo?.getDayStyleUrl().orEmpty(),
            tileSourceInfo?.getNightStyleUrl().orEmpty(),
            position,
        )
    }

    /**
     * Does nothing unless nearby drivers were requested, this is the first route point and a
     * current address exists. The coordinates are captured once, so a later setCurrentAddress
     * needs another call to move the polling.
     */
    fun startGettingNearDrivers() {
        currentAddress
            .takeIf { showNearDrivers && pointIndex == 0 }
            ?.let {
                val lat = it.coordinate?.latitude
                val lon = it.coordinate?.longitude
                // Null or zero coordinates publish an empty driver list instead of polling.
                if (lat != null && lon != null && lat != 0.0 && lon != 0.0) {
                    // Cancelling the old job first keeps a single polling loop alive per view
                    // model.
                    nearDriversJob?.cancel()
                    // Runs on Main because LiveData.value may only be set on the main thread.
                    nearDriversJob = launch(Dispatchers.Main) {
                        // Периодически обновляем список водителей рядом
                        while (isActive) {
                            mutableAddresses.value = getNearDriversUseCase.getNearDrivers(lat, lon, tariffIds)
                            // The refresh period comes from a debug override and defaults to 10
                            // seconds.
                            val seconds = debugManager.fetch(DebugKey.RefreshPeriodSeconds) ?: 10L
                            delay(TimeUnit.SECONDS.toMillis(seconds))
                        }
                    }
                } else {
                    mutableAddresses.value = emptyList()
                }
            }
    }

    fun stopGettingNearDrivers() {
        nearDriversJob?.cancel()
        nearDriversJob = null
    }

    fun trackAddressSelection(item: RouteAddress, position: Int?) {
        // Reports the last stored list, which is empty after a reset, along with the current city
        // id.
        addressSearchAnalytics.trackSelectAddress(item, getCityId(), getAddressListState().addresses, position)
    }

    fun getNumberOfPoints() = numberOfPoints

    /**
     * Mutates the shared PlaceDetails instead of replacing it. A null address sets the id to -1,
     * which getCityId then treats as unset.
     */
    fun setSelectedPointFromAddress(currentAddress: RouteAddress?) {
        selectedPoint.id = currentAddress?.cityID ?: -1
        selectedPoint.name = currentAddress?.placeName.orEmpty()
        selectedPoint.description = currentAddress?.placeDescription.orEmpty()
    }

    fun setCurrentAddress(address: RouteAddress?) {
        currentAddress = address
    }

    fun getPoiCategory() = poiCategory

    /**
     * Passes selectedPoint.id unchanged, including -1 when no city is selected.
     */
    suspend fun getSelectedCity(): City? {
        return findCityByPlaceIdUseCase.findCity(
            selectedPoint.id,
            countryInteractor.getCountries(true),
        )
    }

    fun getDefaultAddressTitle(): String {
        return if (initialAddressTitle.isBlank()) {
            // Branches are checked in order, so index 0 always gets the start title. Example with
            // numberOfPoints 4: index 3 or 2 gets the end title and index 1 gets the middle title.
            // Only Resource and Remote results produce text, and any other result gives an empty
            // title.
            when (pointIndex) {
                0 ->
                    when (val title = stringManager.resolve(StringRequest.ResourceId(StringIds.startPointTitle))) {
                        is StringResult.Resource -> title.value
                        is StringResult.Remote -> title.value.toString()
                        else -> ""
                    }
                // Последний или предпоследний пункт
                numberOfPoints - 1, numberOfPoints - 2 ->
                    when (val title = stringManager.resolve(StringRequest.ResourceId(StringIds.endPointTitle))) {
                        is StringResult.Resource -> title.value
                        is StringResult.Remote -> title.value.toString()
                        else -> ""
                    }
                else ->
                    when (val title = stringManager.resolve(StringRequest.ResourceId(StringIds.middlePointTitle))) {
                        is StringResult.Resource -> title.value
                        is StringResult.Remote -> title.value.toString()
                        else -> ""
                    }
            }
        } else {
            initialAddressTitle
        }
    }

    fun getPointIndex() = pointIndex

    /**
     * Restarts a delayed search: each call cancels the pending one, so only the last query within
     * the delay reaches the server.
     */
    fun loadTextAddresses(
        query: String?,
        show: Boolean,
        isVoiceInput: Boolean,
        vip: Boolean,
        textSearchDelay: Long,
    ) {
        textSearchJob?.cancel()
        textSearchJob = launch {
            try {
                // Не отправляем сразу запрос на сервер
                delay(textSearchDelay)
                // Uses the cached device location, or else the authorization place from
                // getCityAndLocation.
                val location = locationCenter.getCachedLocation() ?: getCityAndLocation().second
                val result = addressesInteractor.getTextAddresses(
                    pointIndex,
                    query,
                    selectedPoint.id,
                    isVoiceInput,
                    tariffIds,
                    poiCategory,
                    orderInteractor.order.guid,
                    location,
                    vip,
                )
                // A non-success result is treated as an empty list here, so a failed text search
                // shows no results without posting an error.
                val newAddresses = (result as? Result.Success)?.data ?: emptyList()
                val oldSearch = lastTextSearch
                // Recorded before the comparison below, so the next call compares against this
                // query.
                lastTextSearch = Pair(query, newAddresses)

                // Counts as a continuation when both queries are non-empty and the new one
                // contains the old one. Example: "Len" followed by "Lenin" continues the search,
                // while "Lenin" followed by "Len" starts a new one.
                if (
                    oldSearch != null &&
                    oldSearch.first?.let { query?.contains(it) } == true &&
                    !query.isNullOrEmpty() &&
                    !oldSearch.first.isNullOrEmpty()
                ) {
                    // если запрос продолжает предыдущий, добавляем новые адреса к результатам предыдущих запросов
                    textSearchResults.addAll(
                        subtractAddresses(newAddresses, textSearchResults.toCollection(ArrayList())),
                    )

                    // Если новый список адресов пустой отображаем накопленные результаты предыдущих запросов
                    val addresses = if (newAddresses.isEmpty()) {
                        // An empty server answer for a continuation shows the accumulated results,
                        // and a non-empty answer shows only the new addresses.
                        updateAddresses(
                            AddressSearchType.QuerySearch(query),
                            textSearchResults.toCollection(ArrayList()),
                        )
                    } else {
                        updateAddresses(AddressSearchType.QuerySearch(query), newAddresses)
                    }
                    mutableState.value = AddressSearchResultData(
                        addresses,
                        show,
                        isVoiceInput,
                        query,
                        null,
                        addresses.firstOrNull()?.traceResponse ?: "",
                    )
                } else {
                    // если был новый запроса показываем новый результат
                    textSearchResults.clear()
                    // A fresh query replaces the accumulated list with this result only.
                    textSearchResults.addAll(newAddresses)

                    val addresses = updateAddresses(AddressSearchType.QuerySearch(query.orEmpty()), newAddresses)
                    mutableState.value = AddressSearchResultData(
                        addresses,
                        show,
                        isVoiceInput,
                        query,
                        null,
                        addresses.firstOrNull()?.traceResponse ?: "",
                    )
                }
            } catch (e: CancellationException) {
                // Cancellation is rethrown so that a superseded search ends quietly instead of
                // posting an empty state and an error.
                throw e
            } catch (e: Throwable) {
                // Any other failure clears the shown list and also publishes the exception on
                // errorLiveData.
                val data = AddressSearchResultData(emptyList(), show, isVoiceInput, query, null, "")
                mutableState.value = data
                mutableError.value = e
            }
        }
    }

    @Throws(RegionNotAvailableException::class)
    fun loadMapAddresses(
        target: MapLocation,
        show: Boolean,
        tileInfo: TileObject?,
        targetDistance: Double?,
        delay: Long,
        vip: Int,
    ) {
        // Shares the text search job, so a map search and a text search always cancel each other.
        textSearchJob?.cancel()
        textSearchJob = launch {
            try {
                delay(delay)

                val location = target.toLocation()
                // Truncates the distance, so 12.9 becomes 12.
                val distance = targetDistance?.toInt()

                val result = addressesInteractor.searchAddresses(
                    pointIndex,
                    location,
                    tileInfo?.osmId,
                    tileInfo?.dbId,
                    tileInfo?.type,
                    tileInfo?.street,
                    tileInfo?.house,
                    distance,
                    tariffIds,
                    poiCategory,
                    orderInteractor.order.guid,
                    vip,
                    NavigationSource.Map,
                )

                // A region-blocked failure is thrown here, caught by the Throwable handler below
                // and published on errorLiveData. Any other non-success result shows an empty list
                // without an error.
                if (result !is Result.Success) {
                    val regionNotAvailableException =
                        createRegionNotAvailableExceptionUseCase.createRegionBlockedException(
                            (result as? Result.Failure)?.exception?.message,
                        )
                    if (regionNotAvailableException != null) throw regionNotAvailableException
                    val addresses = updateAddresses(AddressSearchType.LocationSearch(location), emptyList())
                    mutableState.value = AddressSearchResultData(
                        addresses,
                        show,
                        false,
                        null,
                        target,
                        addresses.firstOrNull()?.traceResponse ?: "",
                    )
                    return@launch
                }

                val addresses = updateAddresses(AddressSearchType.LocationSearch(location), result.data)
                // Requests a delivery time for the first address, using the tariff of the first
                // tariff id. The tariff is null when no id was passed.
                if (allowRequestPointDeliveryTime) {
                    updateRoutePointDeliveryTimeUseCase(
                        routeAddress = addresses.firstOrNull(),
                        routeId = tariffsInteractor.getTariffById(tariffIds.firstOrNull())?.id,
                    )
                }
                mutableState.value = AddressSearchResultData(
                    addresses,
                    show,
                    false,
                    null,
                    target,
                    addresses.firstOrNull()?.traceResponse ?: "",
                )
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                val data = AddressSearchResultData(emptyList(), show, false, null, target, "")
                mutableState.value = data
                mutableError.value = e
            }
        }
    }

    fun cancelTextSearch() {
        textSearchJob?.cancel()
        textSearchJob = null
    }

    fun resetAddressListState() {
        lastAddresses = null
    }

    /**
     * The second value is the authorization place, kept only when neither coordinate equals 0.0. A
     * null coordinate passes that check and is then stored as 0.0. Example: lat null and lon 30
     * give a Location at (0.0, 30).
     */
    fun getCityAndLocation(): Pair<User.UserLocation?, Location?> {
        val cityLocation = getUserUseCase.applyDebugOverrides().location
        val location = authInteractor.getUserInfo()?.authorizePlace
            ?.takeIf { place -> place.lat != 0.0 && place.lon != 0.0 }
            ?.let {
                Location("").apply {
                    latitude = it.lat ?: 0.0
                    longitude = it.lon ?: 0.0
                }
            }

        return Pair(cityLocation, location)
    }

    /**
     * The cached device location or, without one, the authorization place.
     */
    fun loadLastLocation(): Location? = locationCenter.getCachedLocation() ?: getCityAndLocation().second

    fun getPreviousAddress() = previousAddress

    fun getLastTextSearchResult() = lastTextSearch

    /**
     * False when either location is missing. Otherwise the comparison is against the authorization
     * place, not the device position.
     */
    fun isNearLocation(location: Location?): Boolean {
        if (location == null) return false
        val city = getCityAndLocation().second ?: return false

        return LocationUtils.isSameLocation(location, city, customAccuracy = 4)
    }

    /**
     * True only for the point at index 1, when the trips state allows telling the address to the
     * driver.
     */
    fun isDestinationPoint(): Boolean {
        return pointIndex == 1 && authInteractor.tripsState?.allowSayAddressToDriverField == true
    }

    fun isSettingEnabled(): Boolean {
        return authInteractor.tripsState?.centerMapToAddress ?: false
    }

    fun isTextSearchActive(): Boolean {
        return textSearchJob?.isActive == true
    }

    fun getCurrentAddress() = currentAddress

    fun isAuthorized() = authInteractor.isRunning()

    fun isFeatureEnabled(): Boolean = getSettingsUseCase.loadConfig()?.highlightMapObjects == true

    fun getNavigateToMain() = navigateToMain

    fun resetSelectedPoint() {
        selectedPoint = PlaceDetails()
    }

    /**
     * A current address whose coordinates areZeroCoordinates reports as zero always shows the
     * list. Otherwise, including when there is no current address, the constructor-time flag
     * decides.
     */
    fun shouldShowAddressesList(): Boolean {
        currentAddress?.let {
            val longitude = it.coordinate?.longitude
            val latitude = it.coordinate?.latitude
            if (LocationUtils.areZeroCoordinates(longitude, latitude)) {
                return true
            }
        }
        return addressesListVisible
    }
}
