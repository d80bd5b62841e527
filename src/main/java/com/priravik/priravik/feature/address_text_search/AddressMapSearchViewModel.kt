/*
 * Drives a map screen where the user picks the location of one route point. When it is created, it
 * chooses a start point for the camera and publishes the map styles and zoom. It then either posts
 * the address passed in the arguments or looks one up for that point. getAddress resolves the
 * address at a map center through AddressInteractor and keeps at most one lookup in addressJob.
 * startNearDriversPolling repeatedly fetches nearby drivers for selectedPoint, which the screen
 * sets through setMapCenter, and onCleared cancels both jobs.
 */
package com.priravik.priravik.feature.address_text_search

import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import android.location.Location
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.address.model.AddressType
import app.address.model.NavigationSource
import app.address.model.RouteAddress
import app.address.model.isCityOrVillage
import app.driver.DriverPosition
import app.debug.DebugKey
import app.debug.FieldInspector
import app.geo2.MapLocation
import app.geo2.MapOptions
import app.geo2.TileObject
import app.geo2.fromLocation
import app.geo2.toLocation
import app.location2.LocationCenter
import app.logging.logErrorWithThrowable
import app.options.ConfigLoader
import app.parameters.DoubleParameterProvider
import app.res.StringIds
import app.result.Result
import app.route.point.toLocation
import app.usecase2.RegionBlockedErrorFactory
import app.user.DebugUserProvider
import com.priravik.priravik.domain.interactor.AddressInteractor
import com.priravik.priravik.domain.interactor.OrderInteractor
import com.priravik.priravik.domain.interactor.TariffRepository
import com.priravik.priravik.domain.interactor.TripsInteractor
import com.priravik.priravik.feature.core.BaseViewModel
import core.stringmanager.StringManager
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import geolocation.LocationUtils
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The Bundle comes in per screen through assisted injection. It is read for an Int under "point"
 * and, optionally, a RouteAddress under "address".
 */
class AddressMapSearchViewModel @AssistedInject constructor(
    private val authInteractor: TripsInteractor,
    private val orderInteractor: OrderInteractor,
    private val addressesInteractor: AddressInteractor,
    private val tariffsInteractor: TariffRepository,
    private val getDoubleSystemParameterUseCase: DoubleParameterProvider,
    private val getUserUseCase: DebugUserProvider,
    private val getNearDriversUseCase: NearDriversUseCase,
    private val getSettingsUseCase: ConfigLoader,
    private val createRegionNotAvailableExceptionUseCase: RegionBlockedErrorFactory,
    private val stringManager: StringManager,
    private val debugManager: FieldInspector,
    locationCenter: LocationCenter,
    @Assisted args: Bundle
) : BaseViewModel() {

    /**
     * Holds the address lookup that is running, so that a newer lookup, a map move or onCleared
     * can cancel it. It is null when no lookup has been stored or after a cancel.
     */
    private var addressJob: Job? = null
    private var nearDriversJob: Job? = null

    /**
     * Written by setMapCenter and read on every polling pass from a Default-dispatcher coroutine.
     * While it is null, polling posts an empty list.
     */
    var selectedPoint: MapLocation? = null

    private val loadingLiveData = MutableLiveData<Boolean>()

    val loadingState: LiveData<Boolean> = loadingLiveData

    /**
     * Pairs the resolved address, or null, with a region error, or null. Both are null when the
     * lookup threw.
     */
    private val errorLiveData = MutableLiveData<Pair<RouteAddress?, Throwable?>>()

    val errorState: LiveData<Pair<RouteAddress?, Throwable?>> = errorLiveData

    private val addressLiveData = MutableLiveData<MapOptions>()

    val addressState: LiveData<MapOptions> = addressLiveData

    private val nearDriversLiveData = MutableLiveData<List<DriverPosition>>()

    val nearDriversState: LiveData<List<DriverPosition>> = nearDriversLiveData

    /**
     * Read once at construction. A missing config or flag counts as false.
     */
    private val isMapSearchEnabled: Boolean = getSettingsUseCase.loadConfig()?.highlightMapObjects == true

    val isMapSearchEnabledValue: Boolean
        get() = isMapSearchEnabled

    /**
     * Bundle.getInt gives 0 when the key is absent, so a missing index means the first point.
     */
    val pointIndex: Int = args.getInt("point")

    /**
     * True only for point 0 when the order's date is null or blank. Only then does
     * startNearDriversPolling launch a loop.
     */
    private val isOrderAddressEmpty: Boolean = pointIndex == 0 && orderInteractor.order.date.isNullOrBlank()

    /**
     * The config is loaded again on every read, and 300 is used when it is missing.
     */
    val searchRadius: Int
        get() = getSettingsUseCase.loadConfig()?.nearMapObjectRadius ?: 300

    /**
     * The radius in which a meet point or POI pulls the pin to itself; null without settings.
     */
    val markerGravityRadius: Int?
        get() = getSettingsUseCase.loadConfig()?.markerGravityRadius

    val userPlaceId: Int?
        get() = getUserUseCase.applyDebugOverrides().location?.placeId

    init {
        launch {
            // Street addresses are dropped here, so they never set the camera start, and the
            // choice falls through to the user's or the cached location.
            val addressArg = args.getParcelable<RouteAddress>("address")
            val argsAddressLocation = addressArg
                ?.takeIf { it.addressKind != AddressType.Street }
                ?.let(RouteAddress::toLocation)
                ?.let(Location::fromLocation)
            val osmLocation = locationCenter.getCachedLocation()
            // The user's stored location counts only while authInteractor.isRunning().
            // createLocation takes longitude before latitude.
            val runnerLocation = getUserUseCase.applyDebugOverrides().location?.takeIf {
                authInteractor.isRunning()
            }?.let {
                LocationUtils.createLocation(it.lon, it.lat)
            }
            // The first non-null source wins. For example, with a Street argument, no running user
            // and a cached fix, the camera opens on the cached fix, and a bare MapLocation() is
            // the last fallback.
            val mapLocation = argsAddressLocation
                ?: runnerLocation?.let(Location::fromLocation)
                ?: osmLocation?.let(Location::fromLocation)
                ?: MapLocation()
            // The zoom comes from the MAP_START_ZOOM system parameter, with 17.0 as the default.
            addressLiveData.value = buildAddress(mapLocation, readMapStartZoom())
            loadingLiveData.value = authInteractor.getUserInfo()?.map?.isSnowEffect() == true
            // A non-street argument address that is not a city or village is posted as
            // is with no error; every other case is resolved from mapLocation.
            val hasValidAddres = addressArg != null &&
                    addressArg.addressKind != AddressType.Street &&
                    !addressArg.isCityOrVillage
            if (!hasValidAddres) {
                // Tile and building distance are null because no map object has been picked yet.
                getAddress(mapLocation, readMapStartZoom(), null, null)
            } else {
                errorLiveData.postValue(Pair(addressArg, null))
            }
        }
    }

    fun cancelAddressJob() {
        addressJob?.cancel()
        addressJob = null
    }

    fun cancelNearDriversJob() {
        nearDriversJob?.cancel()
        nearDriversJob = null
    }

    override fun onCleared() {
        super.onCleared()
        cancelAddressJob()
        cancelNearDriversJob()
    }

    fun startNearDriversPolling() {
        // The earlier loop is cancelled first, so repeated calls leave at most one. When the
        // address is not empty, the old loop stops and no new one starts.
        nearDriversJob?.cancel()
        if (isOrderAddressEmpty) {
            nearDriversJob = launch(Dispatchers.Default) {
                while (isActive) {
                    val point = selectedPoint
                    // With no point, or with tariffs not yet loaded, it posts an empty list and
                    // checks again after 1 s.
                    if (point == null || !tariffsInteractor.isLoaded) {
                        nearDriversLiveData.postValue(emptyList())
                        delay(1000)
                        continue
                    }
                    val drivers = getNearDriversUseCase.getNearDrivers(
                        point.latitude,
                        point.longitude,
                        collectServiceIds()
                    )
                    nearDriversLiveData.postValue(drivers)
                    // The period is a debug override in seconds, 10 by default; for example, 10
                    // gives a delay of 10000 ms before the next fetch.
                    val refreshPeriod = debugManager.fetch(DebugKey.RefreshPeriodSeconds) ?: 10L
                    delay(TimeUnit.SECONDS.toMillis(refreshPeriod))
                }
            }
        }
    }

    private fun readMapStartZoom(): Float = getDoubleSystemParameterUseCase.getDouble("MAP_START_ZOOM", 17.0).toFloat()

    suspend fun getAddress(
        point: MapLocation?,
        zoom: Float?,
        tile: TileObject?,
        centerToBuildingDistance: Double?
    ) {
        // The previous lookup is cancelled before the null check, so a null point still stops a
        // pending lookup and then returns without posting.
        addressJob?.cancel()
        point ?: return
        withContext(Dispatchers.Default) {
            // Stores the job of this withContext block, so that cancelAddressJob or the next
            // getAddress cancels exactly this lookup.
            addressJob = coroutineContext[Job]
            var address: RouteAddress? = null
            var failure: Throwable? = null
            var regionFailure: Throwable? = null
            val order = orderInteractor.order
            try {
                val location = point.toLocation()
                // Null when the order has no tariffs.
                val serviceIds = order.tariffs?.map { it.classId }?.toIntArray()
                // Taken from the first tariff's route meta, at this screen's point index. It is
                // null if any step is missing.
                val poiCategory = order.tariffs
                    ?.firstOrNull()
                    ?.routeMeta
                    ?.points
                    ?.getOrNull(pointIndex)
                    ?.poiCategory
                // Without a tile, all object fields are null. The zoom is truncated to Int, or 0
                // when null, and the distance is truncated too, so 12.7 becomes 12. Success keeps
                // the first result, or null. Any other result becomes a region-blocked error built
                // from the failure message, or from an empty string.
                when (val result = addressesInteractor.resolveAddress(
                    pos = pointIndex,
                    location = location,
                    objectId = tile?.osmId,
                    objectDbId = tile?.dbId,
                    poiType = tile?.type,
                    streetName = tile?.street,
                    houseNumber = tile?.house,
                    cityId = centerToBuildingDistance?.toInt(),
                    serviceIds = serviceIds,
                    poiCategory = poiCategory,
                    fillAddress = order.guid,
                    scale = zoom?.toInt() ?: 0,
                    source = NavigationSource.Map
                )) {
                    is Result.Success -> address = result.data.firstOrNull()
                    else -> regionFailure = createRegionNotAvailableExceptionUseCase.createRegionBlockedException(
                        (result as? Result.Failure)?.exception?.message.orEmpty()
                    )
                }
            } catch (e: CancellationException) {
                // Rethrown so that a cancelled lookup leaves the block instead of being treated as
                // a failure.
                throw e
            } catch (e: Throwable) {
                // Any other error is logged below and ends as (null, null).
                failure = e
            }
            if (failure != null) {
                logErrorWithThrowable(failure)
                address = null
            } else if (address != null) {
                val finalAddress = address
                // A coordinate-only address with no subtitle comment gets a localized title. If
                // the string resolves to neither a resource nor a remote value, the title is
                // empty.
                if (finalAddress.addressKind == AddressType.Coordinates) {
                    val comment = finalAddress.getSubtitleWithComment(true)
                    if (comment.isNullOrBlank()) {
                        val title = when (val result = stringManager.resolve(StringRequest.ResourceId(StringIds.stringPoint1))) {
                            is StringResult.Resource -> result.value
                            is StringResult.Remote -> result.value.toString()
                            else -> ""
                        }
                        address = finalAddress.copy(title = title)
                    }
                }
            }
            // Uses postValue because this runs on the Default dispatcher. A lookup cancelled while
            // resolveAddress is suspended rethrows and skips this post.
            errorLiveData.postValue(Pair(address, regionFailure))
        }
    }

    /**
     * Missing user info or tile source info gives empty day and night style strings.
     */
    private fun buildAddress(location: MapLocation, zoom: Float): MapOptions {
        val dayMapStyle = authInteractor.getUserInfo()?.tileSourceInfo
        return MapOptions(
            dayMapStyle?.getDayStyleUrl().orEmpty(),
            dayMapStyle?.getNightStyleUrl().orEmpty(),
            MapOptions.CameraPosition.ZoomPoint(location, zoom)
        )
    }

    /**
     * Reads the current state of orderFlow, whereas getAddress reads orderInteractor.order. It is
     * empty when there are no tariffs.
     */
    private fun collectServiceIds(): IntArray = orderInteractor.orderFlow.value.tariffs?.map { it.classId }.orEmpty().toIntArray()

    // The names AddressMapSearchFragment calls these by.
    val mapOptionsLiveData: LiveData<MapOptions> get() = addressState
    val addressResult: LiveData<Pair<RouteAddress?, Throwable?>> get() = errorState
    val placesLiveData: LiveData<List<DriverPosition>> get() = nearDriversState
    /**
     * Moving the map drops any lookup still running for the previous center.
     */
    fun onMapMoveStarted() = cancelAddressJob()
    /**
     * Only stores the center. The polling loop uses it on its next pass, which can be up to one
     * refresh period later.
     */
    fun setMapCenter(center: MapLocation?) {
        selectedPoint = center
    }
}

// The map-point lookup of AddressInteractor under the argument names this view model passes.
private suspend fun AddressInteractor.resolveAddress(
    pos: Int, location: Location, objectId: Long?, objectDbId: Long?, poiType: String?,
    streetName: String?, houseNumber: String?, cityId: Int?, serviceIds: IntArray?,
    poiCategory: String?, fillAddress: String?, scale: Int, source: NavigationSource
) = searchAddresses(
    pos, location, objectId, objectDbId, poiType, streetName, houseNumber, cityId, serviceIds,
    poiCategory, fillAddress, scale, source
)
