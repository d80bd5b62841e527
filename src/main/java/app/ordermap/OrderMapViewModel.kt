/*
 * Gathers the order, the fare calculation, the location callbacks and the nearby-driver polling
 * into one OrderMapData held in renderState, and mirrors it to LiveData for the screen. Camera
 * moves go out through navigationFlow as CameraCommand values. Order updates set the route points
 * and the status text, and calculation results set the delivery time. A location-centre change
 * from STOPPED to STARTED can centre the map once the first location arrives. Address lookups run
 * one at a time in addressJob, and each new request cancels the previous one. onStart and onStop
 * must pair: they register and unregister the listener and start and cancel the polling loop.
 */
package app.ordermap

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import app.geo2.MapLocation
import app.location2.LocationCenterState
import com.priravik.priravik.domain.interactor.Result
import com.priravik.priravik.struct.Order
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull
import ride.pricing.Calculate
import android.location.Location
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.address.model.RouteAddress
import app.geo2.MapOptions
import app.geo2.boundsOf
import app.geo2.fromLocation
import app.geo2.toLocation
import app.location2.LocationCenter
import app.location2.LocationStateListener
import app.mapping.toEntity
import app.parameters.DoubleParameterProvider
import app.usecase.calculate.GetCalculateFlowUseCase
import com.priravik.priravik.domain.interactor.AddressInteractor
import com.priravik.priravik.domain.interactor.OrderInteractor
import com.priravik.priravik.domain.interactor.TripsInteractor
import com.priravik.priravik.feature.address_text_search.NearDriversUseCase
import com.priravik.priravik.feature.core.BaseViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import app.result.Result as AddressResult

/**
 * The order map's state: the route of the current order, the user's location, the drivers near
 * the pickup and the address under the map's centre, plus the camera commands for the map.
 */
@HiltViewModel
class OrderMapViewModel @Inject constructor(
    private val orderInteractor: OrderInteractor,
    private val authInteractor: TripsInteractor,
    private val locationCenter: LocationCenter,
    private val addressesInteractor: AddressInteractor,
    private val getCalculateFlowUseCase: GetCalculateFlowUseCase,
    private val getNearDriversUseCase: NearDriversUseCase,
    private val getDoubleSystemParameterUseCase: DoubleParameterProvider,
) : BaseViewModel(), DefaultLifecycleObserver, LocationStateListener {

    /**
     * Wraps handleOrder so that the order flow's onEach in init can pass each emitted order into
     * it.
     */
    private inner class HandleOrderReference {
        suspend operator fun invoke(order: Order) = handleOrder(order)
    }

    /**
     * Wraps handleCalculate in the same way for the calculation flow.
     */
    private inner class HandleCalculateReference {
        suspend operator fun invoke(calc: Calculate) = handleCalculate(calc)
    }

    private inner class HandleMapInteractionReference {
        suspend fun onMapInteraction(userInteraction: Boolean): Any = handleMapInteraction(userInteraction)
    }

    private class MapStateSuspendFunction {
        suspend operator fun invoke(
            state: Result,
            emission: Result
        ): Boolean {
            return true
        }
    }

    /**
     * Takes a snapshot of the state change and of the OrderMapData at callback time. run decides
     * whether the camera is centred on the first location that arrives.
     */
    private inner class CenterStateHandler(
        private val oldState: LocationCenterState,
        private val newState: LocationCenterState,
        private val data: OrderMapData
    ) {
        /**
         * Holds the first route point at the start of the wait, so the check after the wait can
         * tell whether the route changed in the meantime.
         */
        private var expectedLocation: MapLocation? = null

        private inner class LocationFetchFunction {
            suspend fun fetch(): MapLocation? {
                // driversState is a StateFlow, so this returns at once if currentLocation is
                // already set. Otherwise it suspends until onLocationUpdated or onMapReady stores
                // a location.
                return LocationFlowCollector(driversState).first()
            }
        }

        suspend fun run() {
            // Only the STOPPED to STARTED change goes on. For example, STARTED to STARTED, or
            // STARTED to STOPPED, returns at once.
            if (oldState != LocationCenterState.STOPPED || newState != LocationCenterState.STARTED) return
            // A location already in the snapshot, or an address lookup in progress, means there is
            // nothing to centre on.
            if (data.currentLocation != null || loadingState.value) return

            expectedLocation = data.routePoints.firstOrNull()
            // Waits up to 4 seconds for the first known location
            val loadedLocation = withTimeoutOrNull(4000L) { LocationFetchFunction().fetch() }
            // Gives up on a timeout, or when the first route point moved during the wait. For
            // example, with no route the snapshot gives null; if an order with points arrives
            // meanwhile, the new first point differs from null and the camera is left alone.
            if (loadedLocation == null || expectedLocation != driversState.value.routePoints.firstOrNull()) {
                return
            }
            // A lookup started during the wait, for example by onMapReady, takes precedence over
            // this automatic centring.
            if (addressJob?.isActive == true || loadingState.value) {
                return
            }
            navigationEvents.post(
                CameraCommand.PointCommand(
                    loadedLocation,
                    getMapStartZoomAccess().toFloat(),
                    300
                )
            )
            requestAddressDefault(loadedLocation)
        }
    }

    /**
     * Turns the OrderMapData flow into a flow of locations, dropping every emission whose
     * currentLocation is null.
     */
    private class LocationFlowCollector(private val upstream: Flow<OrderMapData>) : Flow<MapLocation> {
        override suspend fun collect(collector: FlowCollector<MapLocation>) {
            upstream.collect { emission ->
                emission.currentLocation?.let { collector.emit(it) }
            }
        }
    }

    /**
     * Shows the title of the first route point that converts to an address. If no point converts,
     * the status is left as it was.
     */
    private inner class OnStartOrderFunction {
        suspend fun invoke(order: Order) {
            val addresses = getOrderAddressesAccess(order)
            val firstAddress = addresses.firstOrNull()
            if (firstAddress != null) {
                setCenterAddressTextAccess(firstAddress.title)
            }
        }
    }

    /**
     * Passes only values above zero. The initial 0f of mapZoomInput, and any zero, negative or NaN
     * value, never reaches mapZoomFlow.
     */
    private class FloatFlow(private val upstream: Flow<Float>) : Flow<Float> {
        override suspend fun collect(collector: FlowCollector<Float>) {
            upstream.collect { emission ->
                if (emission > 0.0f) collector.emit(emission)
            }
        }
    }

    private class InteractorFlow(private val upstream: Flow<Result>) : Flow<Result> {
        override suspend fun collect(collector: FlowCollector<Result>) {
            upstream.collect { emission ->
                if (emission is Result.Idle) collector.emit(emission)
            }
        }
    }

    /**
     * Passes on only Result.Success emissions and drops every other kind.
     */
    private class OrderFlow(private val upstream: Flow<Result>) : Flow<Result> {
        override suspend fun collect(collector: FlowCollector<Result>) {
            upstream.collect { emission ->
                if (emission is Result.Success) collector.emit(emission)
            }
        }
    }

    /**
     * renderState is the single source of the map data. Every write goes through update, so
     * coroutines that change different fields do not overwrite each other.
     */
    private val renderState = MutableStateFlow(OrderMapData())
    private val driversState: StateFlow<OrderMapData> = renderState
    /**
     * True while requestAddressDefault is running. CenterStateHandler checks it before and after
     * its wait.
     */
    private val loadingState = MutableStateFlow(false)
    private val mapZoomInput = MutableStateFlow(0f)
    /**
     * At most one address lookup is kept here. requestAddressDefault and handleMapInteraction
     * cancel it.
     */
    private var addressJob: Job? = null
    private var nearDriversJob: Job? = null
    /**
     * Starts as STOPPED, so the first STARTED reported counts as the change that can centre the
     * map.
     */
    private var locationState = LocationCenterState.STOPPED

    /**
     * LiveData keeps its last value, so an observer that subscribes later still receives the most
     * recent camera command.
     */
    private val navigationEvents = MutableLiveData<CameraCommand>()
    val navigationFlow: LiveData<CameraCommand> = navigationEvents

    private val _mapState = MutableLiveData<MapOptions>()
    val mapStateFlow: LiveData<MapOptions> = _mapState

    private val _orderState = MutableLiveData<OrderMapData>()
    val orderStateFlow: LiveData<OrderMapData> = _orderState

    private val _mapZoom = MutableLiveData<Float>()
    val mapZoomFlow: LiveData<Float> = _mapZoom

    private val _address = MutableLiveData<RouteAddress>()
    val addressFlow: LiveData<RouteAddress> = _address

    private val _error = MutableLiveData<Throwable>()
    val errorFlow: LiveData<Throwable> = _error

    private val _status = MutableStateFlow<Step>(Step.Determine)
    val statusState: StateFlow<Step> = _status

    init {
        // launchIn(this) ties each collection to the view model's own coroutine scope.
        orderInteractor.orderFlow.onEach { HandleOrderReference()(it) }.launchIn(this)
        // Null calculation results are skipped.
        getCalculateFlowUseCase().onEach { calc -> calc?.let { HandleCalculateReference()(it) } }.launchIn(this)
        FloatFlow(mapZoomInput).onEach { _mapZoom.postValue(it) }.launchIn(this)
        // A successful sign-in brings the user's map styles.
        OrderFlow(authInteractor.tripFlow).onEach { _mapState.postValue(buildMapOptions()) }.launchIn(this)
        // postValue can merge several quick updates into one, so observers see the latest data
        // rather than every step.
        renderState.onEach { _orderState.postValue(it) }.launchIn(this)
        // Set with value rather than postValue, so the options already exist before the first
        // observer attaches.
        _mapState.value = buildMapOptions()
    }

    private fun <T> MutableLiveData<T>.post(value: T) = postValue(value)

    /**
     * Passes 17.0 to the provider as the default for MAP_START_ZOOM.
     */
    private fun getMapStartZoomAccess(): Double = getDoubleSystemParameterUseCase.getDouble("MAP_START_ZOOM", 17.0)

    /**
     * Falls back to empty style strings when there is no user info or tile source, and to
     * UnknownPosition when no cached location exists.
     */
    private fun buildMapOptions(): MapOptions {
        val tiles = authInteractor.getUserInfo()?.tileSourceInfo
        val location = locationCenter.getCachedLocation()?.fromLocation()
        return MapOptions(
            tiles?.getDayStyleUrl().orEmpty(),
            tiles?.getNightStyleUrl().orEmpty(),
            location?.let { MapOptions.CameraPosition.ZoomPoint(it, getMapStartZoomAccess().toFloat()) }
                ?: MapOptions.CameraPosition.UnknownPosition
        )
    }

    /**
     * Null route points, and points that toEntity maps to null, are dropped.
     */
    private fun getOrderAddressesAccess(order: Order): List<RouteAddress> = order.routePoints.mapNotNull { it?.toEntity() }

    private fun setCenterAddressTextAccess(title: String?) {
        // A null or empty title puts the status back to Determine.
        _status.value = if (title.isNullOrEmpty()) Step.Determine else Step.Address(title)
    }

    private suspend fun handleOrder(order: Order) {
        // Points that lack either coordinate are dropped. For example, three points where one has
        // no longitude give two MapLocations, and the route button shows because 2 > 1.
        val points = order.routePoints.mapNotNull { point ->
            val latitude = point?.latitude ?: return@mapNotNull null
            val longitude = point.longitude ?: return@mapNotNull null
            MapLocation(latitude, longitude)
        }
        renderState.update { it.copy(routePoints = points, buttonRouteVisibility = points.size > 1) }
        OnStartOrderFunction().invoke(order)
    }

    private suspend fun handleCalculate(calc: Calculate) {
        renderState.update { it.copy(deliveryTime = calc.timeToArrival) }
    }

    private suspend fun handleMapInteraction(userInteraction: Boolean) {
        if (!userInteraction) return
        addressJob?.cancel()
        _status.value = Step.Determine
    }

    private fun requestAddressDefault(location: MapLocation) {
        addressJob?.cancel()
        // Launched in the view model's scope. The cancel just above keeps only the newest
        // location's result.
        addressJob = launch {
            loadingState.value = true
            _status.value = Step.Determine
            // On success, both the address and the status title are published. On failure, an
            // error is posted only when an exception is present. Any other result changes nothing.
            when (val result = addressesInteractor.getAddressByLocation(location.toLocation())) {
                is AddressResult.Success -> {
                    _address.postValue(result.data)
                    setCenterAddressTextAccess(result.data.title)
                }
                is AddressResult.Failure -> result.exception?.let { _error.postValue(it) }
                else -> Unit
            }
            loadingState.value = false
        }
    }

    fun setMapZoom(value: Float) {
        mapZoomInput.value = value
    }

    /** The my-location button: centres the map on the user and asks for the address there. */
    suspend fun onMapReady() {
        // Tries a fresh location with 5000L passed to getCurrentLocation, then the cached one. If
        // both are null, nothing changes.
        val location = locationCenter.getCurrentLocation(5000L) ?: locationCenter.getCachedLocation() ?: return
        val point = location.fromLocation()
        renderState.update { it.copy(currentLocation = point, isCurrentLocationVisible = true) }
        navigationEvents.post(CameraCommand.PointCommand(point, getMapStartZoomAccess().toFloat(), 300))
        requestAddressDefault(point)
    }

    /** The reset button: back to the order's first point. */
    suspend fun onMapReset() {
        // The reset button is hidden even when there is no route point to move to.
        renderState.update { it.copy(buttonResetVisibility = false) }
        val first = renderState.value.routePoints.firstOrNull() ?: return
        navigationEvents.post(CameraCommand.PointCommand(first, getMapStartZoomAccess().toFloat(), 300))
    }

    fun showRouteOnMap() {
        // Nothing happens when boundsOf gives null. Unlike the other camera commands, this one
        // sets value directly, so it must be called on the main thread.
        val box = boundsOf(renderState.value.routePoints) ?: return
        navigationEvents.value = CameraCommand.BoxCommand(box, 300)
    }

    suspend fun onNavigationChange(task: CameraCommand) {
        navigationEvents.post(task)
    }

    override fun onStateChanged(state: LocationCenterState, message: Any?) {
        // The stored state is swapped before the handler is launched, so the next callback
        // compares against this state.
        val oldState = locationState
        locationState = state
        // The handler receives the data as it was at callback time, not as it is when the
        // coroutine runs.
        launch { CenterStateHandler(oldState, state, driversState.value).run() }
    }

    override fun onLocationUpdated(location: Location?) {
        // A null location clears currentLocation.
        renderState.update { it.copy(currentLocation = location?.fromLocation()) }
    }

    override fun onStart(owner: LifecycleOwner) {
        locationCenter.register(this)
        // Cancelling any previous loop keeps a repeated onStart, without an onStop between, from
        // running two polling loops.
        nearDriversJob?.cancel()
        // The drivers near the pickup are asked for again every 10 seconds while the map shows.
        nearDriversJob = launch {
            while (isActive) {
                // The pickup is the first route point, or the current location when there is no
                // route. With neither, this round is skipped but the wait still happens.
                val pickup = renderState.value.routePoints.firstOrNull() ?: renderState.value.currentLocation
                if (pickup != null) {
                    // Without tariffs, null is passed as the service ids.
                    val serviceIds = orderInteractor.orderFlow.value.tariffs?.map { it.classId }?.toIntArray()
                    val drivers = getNearDriversUseCase.getNearDrivers(pickup.latitude, pickup.longitude, serviceIds)
                    renderState.update { it.copy(driversPositions = drivers) }
                }
                delay(10_000L)
            }
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        locationCenter.unregister(this)
        // Cancelling stops the polling loop at its next suspension, which is the delay or the
        // drivers request.
        nearDriversJob?.cancel()
    }
}
