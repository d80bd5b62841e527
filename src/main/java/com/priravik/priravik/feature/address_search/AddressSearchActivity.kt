package com.priravik.priravik.feature.address_search

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.address.model.RouteAddress
import app.analytics5.AddressHistory
import app.analytics5.AddressSearchTracker
import app.geo2.MapController
import app.geo2.MapEvent
import app.geo2.MapLocation
import app.geo2.MapOptions
import app.geo2.MapViewFactory
import app.parameters.DoubleParameterProvider
import app.res.StringIds
import app.ui.addresssearch.AddressSearchAdapter
import cache.MemoryCache
import com.priravik.priravik.struct.ServiceRoutePoint
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import databinding.ActivityAddressSearchBinding
import javax.inject.Inject
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Picks one route point: by text search in the list or by moving the map under the centre
 * marker. The pick goes back to the caller as "address" (or "service_point") with the point
 * index under "point".
 */
class AddressSearchActivity : AddressSearchActivityBase() {

    @Inject
    lateinit var addressSearchAnalytics: AddressSearchTracker

    @Inject
    lateinit var doubleSystemParameterUseCase: DoubleParameterProvider

    @Inject
    lateinit var mapInitializerUnused: AddressHistory

    @Inject
    lateinit var mapInitializer: MapViewFactory

    @Inject
    lateinit var speechRecognizer: MemoryCache

    @Inject
    lateinit var viewModelFactory: AddressSearchViewModelFactory

    internal val viewModel: AddressSearchViewModel by lazyViewModel()

    internal lateinit var binding: ActivityAddressSearchBinding

    internal var mapController: MapController? = null

    internal val handler = Handler(Looper.getMainLooper())

    private lateinit var adapter: AddressSearchAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAddressSearchBinding.inflate(layoutInflater)
        setContentView(binding.root)

        adapter = AddressSearchAdapter(
            stringManager,
            ::onAddressSelected,
            ::onServicePointSelected,
            { launch { showUserLocation() } },
            { switchToMap(true, true) }
        )
        binding.addressList.layoutManager = LinearLayoutManager(this)
        binding.addressList.adapter = adapter
        binding.searchInput.setText(viewModel.getDefaultAddressTitle())
        binding.searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Only typing into the focused field searches; setting the title above does not.
                if (binding.searchInput.hasFocus()) {
                    viewModel.loadTextAddresses(s?.toString(), true, false, false, viewModel.getTextSearchDelay())
                }
            }
        })
        binding.locationButton.setOnClickListener { launch { showUserLocation() } }

        viewModel.stateLiveData.observe(this, observerOf { state ->
            adapter.updateResults(viewModel.toAddressItems(state.list), state.query.orEmpty())
            if (state.needShowResult) {
                binding.addressList.visibility = View.VISIBLE
            }
        })
        viewModel.errorLiveData.observe(this, observerOf(addressesErrorHandler()))
        viewModel.mapCameraLiveData.observe(this, observerOf { options -> options?.let(setupMapHandler()) })
        viewModel.shouldNavigateLiveData.observe(this, observerOf { navigate ->
            if (navigate) finish()
        })
    }

    override fun onStart() {
        super.onStart()
        viewModel.startGettingNearDrivers()
    }

    override fun onStop() {
        viewModel.stopGettingNearDrivers()
        super.onStop()
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    internal fun setupMap(options: MapOptions) {
        // The map is made once; later camera options only move it.
        val controller = mapController
        if (controller != null) {
            val position = options.initialPosition
            if (position is MapOptions.CameraPosition.ZoomPoint) {
                controller.setCenter(position.location, position.zoom)
            }
            return
        }
        launch {
            val created = mapInitializer.create7(binding.mapContainer, options) ?: return@launch
            mapController = created
            centerOnLastLocation()
            launch {
                created.getEvents().collectLatest { event ->
                    when (event) {
                        MapEvent.OnInteractionBegin -> {
                            hideKeyboard()
                            binding.mapMarker.lift()
                        }
                        MapEvent.Idle -> {
                            binding.mapMarker.drop()
                            created.center?.let { center ->
                                viewModel.loadMapAddresses(center, true, null, null, 0L, 0)
                            }
                        }
                        else -> {}
                    }
                }
            }
        }
    }

    /** The location button: the map shown at the cached user location, even when it came after the map was made. */
    private suspend fun showUserLocation() {
        moveToUserLocation()
        if (locationCenter.getCachedLocation() != null) centerOnLastLocation()
    }

    internal fun handleAddressesError(error: Throwable) {
        showSnackbar {
            message = error.message
        }
    }

    internal fun hideKeyboard() {
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        inputMethodManager?.hideSoftInputFromWindow(binding.searchInput.windowToken, 0)
    }

    internal fun clearFocus() {
        binding.searchInput.clearFocus()
    }

    internal fun hideAddressList() {
        binding.addressList.visibility = View.GONE
    }

    /**
     * Shows the map with its centre marker. With animate the marker fades in, otherwise it
     * appears at once.
     */
    internal fun switchToMap(showMarker: Boolean, animate: Boolean) {
        binding.mapContainer.visibility = View.VISIBLE
        binding.mapMarker.visibility = if (showMarker) View.VISIBLE else View.GONE
        if (showMarker && animate) {
            binding.mapMarker.show()
        }
    }

    private fun onAddressSelected(address: RouteAddress, position: Int) {
        viewModel.trackAddressSelection(address, position)
        setResult(
            Activity.RESULT_OK,
            Intent().putExtra("address", address).putExtra("point", viewModel.getPointIndex())
        )
        finish()
    }

    private fun onServicePointSelected(point: ServiceRoutePoint) {
        setResult(
            Activity.RESULT_OK,
            Intent().putExtra("service_point", point).putExtra("point", viewModel.getPointIndex())
        )
        finish()
    }
}

/** Moves the camera to the point, keeping the zoom, over the given time. */
internal fun MapController.moveCamera(point: MapLocation, duration: Long? = null) =
    setCenter(point, durationMilliseconds = duration)

/** Centres the map on the last known location, if the view model has a non-zero one. */
internal suspend fun AddressSearchActivity.centerOnLastLocation() {
    val location = viewModel.loadLastLocation()
    if (location != null) {
        // Both coordinates must be non-zero, so a point lying exactly on the equator or prime
        // meridian is skipped.
        if (location.latitude != 0.0 && location.longitude != 0.0) {
            val point = MapLocation(location.latitude, location.longitude)
            mapController?.moveCamera(point, duration = 300L)
            hideKeyboard()
            binding.mapMarker.lift()
        }
    }
}

/** Bound reference to [AddressSearchActivity.setupMap]. */
internal fun AddressSearchActivity.setupMapHandler(): (MapOptions) -> Unit = ::setupMap

/** Bound reference to [AddressSearchActivity.handleAddressesError]. */
internal fun AddressSearchActivity.addressesErrorHandler(): (Throwable) -> Unit = ::handleAddressesError

/** Wraps a Kotlin function as a LiveData [Observer]. */
internal fun <T> observerOf(function: (T) -> Unit): Observer<T> = Observer(function)

/** Moves the map to the cached user location, or reports that none is known and asks for location access. */
internal suspend fun AddressSearchActivity.moveToUserLocation() {
    if (locationCenter.getCachedLocation() != null) {
        clearFocus()
        hideAddressList()
        hideKeyboard()
        switchToMap(true, true)
        // The marker is lifted here and lowered again 300 ms later by the posted drop.
        binding.mapMarker.lift()
        // lower the marker again after a short delay
        handler.postDelayed({ binding.mapMarker.drop() }, 300L)
        return
    }
    // Reached only with no cached location; any result that is neither Resource nor Remote gives
    // empty text.
    showSnackbar {
        val result = stringManager.resolve(StringRequest.ResourceId(StringIds.locationUnavailable))
        message = (
            when (result) {
                is StringResult.Resource -> result.value
                is StringResult.Remote -> result.value.toString()
                else -> ""
            }
        )
    }
    // Enabling is requested only when location is off; otherwise only the snackbar shows.
    if (!locationCenter.isLocationEnabled()) {
        locationCenter.requestLocationEnabling()
    }
}

/** Lazily provides the screen's view model, created through [createViewModelFactory]. */
internal fun AddressSearchActivity.lazyViewModel(): Lazy<AddressSearchViewModel> =
    viewModels { createViewModelFactory() }

/** Factory that builds [AddressSearchViewModel] from the activity's intent extras. */
internal fun AddressSearchActivity.createViewModelFactory(): ViewModelProvider.Factory =
    object : ViewModelProvider.Factory {
        // The cast is unchecked: the view model is returned whatever class was requested.
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // With no intent or no extras an empty Bundle is passed.
            return viewModelFactory.createViewModel(intent?.extras ?: Bundle()) as T
        }
    }
