/*
 * Lets the user pick an address by panning a map under a fixed center marker. Map options from the
 * search view model create the map controller once, and its event flow is collected to drive the
 * screen. When an interaction begins, the marker lifts and the controls slide out. When it ends, a
 * 500 ms delay passes and then the address at the map center is looked up, snapping to a nearby
 * feature or the nearest building. The result fills the bottom panel, and 300 ms later the marker
 * drops and the controls return. All delayed steps go through mainHandler, which is cleared
 * whenever newer input arrives.
 */
package com.priravik.priravik.feature.address_text_search

import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.OvershootInterpolator
import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.interpolator.view.animation.FastOutLinearInInterpolator
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.address.model.RouteAddress
import app.analytics5.AddressSearchTracker
import app.databinding.AddressMapSearchBinding
import app.driver.DriverPosition
import app.vendor.isMainBrand
import app.geo2.MapController
import app.geo2.MapEvent
import app.geo2.MapFeatureType
import app.geo2.MapLocation
import app.geo2.MapOptions
import app.geo2.MapViewFactory
import app.geo2.TileObject
import app.geo2.fromLocation
import image.BitmapRenderer
import app.location2.LocationStateListener
import app.map.MapGeometryUtils
import app.map.marker.DriverMarkersUpdater
import app.map.marker.MapAnimationTicker
import app.map.marker.MapMarkers
import app.map.marker.OverlayHolder
import app.mapping.toLocation
import app.permission.LocationRequestViewModel
import app.platform.DeeplinkLauncher
import res.R.color as ColorIds
import res.R.drawable as DrawableIds
import app.res.StringIds
import app.ui.setGone as hide
import app.ui.setVisible as show
import com.google.android.material.snackbar.Snackbar
import com.priravik.feature.widget.TextAccentButton
import com.priravik.priravik.exceptions.RegionNotAvailableException
import com.priravik.priravik.feature.core.BaseActivity2
import com.priravik.priravik.feature.main.FlagProvider
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import kotlin.math.floor
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Location callbacks only move the map while the fragment is registered, which is between onStart
 * and onStop and not after onDestroyView.
 */
class AddressMapSearchFragment : AddressTextSearchHiltFragment(), FlagProvider, LocationStateListener {
    private lateinit var binding: AddressMapSearchBinding

    @Inject
    lateinit var searchViewModelFactory: AddressSearchFactory

    @Inject
    lateinit var mapInitializer: MapViewFactory

    /**
     * Zoom at which driver markers were last redrawn. It starts at 0f, so the first nonzero zoom
     * whose floor differs from 0 triggers a redraw.
     */
    private var zoomLevel: Float = 0f
    /**
     * Last camera position applied. handleMapOptions compares new options against it so that
     * repeated options with the same position do not re-center the map.
     */
    private var initialPosition: MapOptions.CameraPosition = MapOptions.CameraPosition.UnknownPosition
    /**
     * Null until mapInitializer creates the map and again after onDestroyView. Every use goes
     * through ?., so input arriving before creation does nothing.
     */
    private var mapManager: MapController? = null

    private val searchViewModel: AddressMapSearchViewModel by viewModels { SearchViewModelFactory() }
    private val locationViewModel: LocationRequestViewModel by viewModels()
    /**
     * Scoped to the activity, so the stop list, current index and selected point are shared with
     * the screens around this one.
     */
    private val stopsViewModel: AddressSearchViewModel by activityViewModels()

    /**
     * True from OnInteractionBegin to OnInteractionEnd. Click handling checks it both when the
     * click arrives and again after its 500 ms delay.
     */
    private val mapBusy = AtomicBoolean(false)
    /**
     * Set when a drag begins and consumed by the next OnZoom event, so that analytics call fires
     * once per user drag.
     */
    private var cameraMovedByUser = false

    private var zoomRepeatHelper: MapAnimationTicker? = null
    private var poiOverlay: DriverMarkersUpdater? = null
    /**
     * Created on first access, which happens from the loadingState observer registered in
     * onMapReady, after the view exists.
     */
    private val mapOverlayController by lazy { OverlayHolder(requireContext(), viewLifecycleOwner) }

    private val mainHandler = Handler(Looper.getMainLooper())

    @Inject
    lateinit var analytics: AddressSearchTracker

    /**
     * Reports the source point to analytics on every call and always returns true.
     */
    override fun isEnabled(): Boolean {
        analytics.trackTarget(stopsViewModel.sourcePoint)
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Gets null when there is no activity or the intent has no extras.
        analytics.restoreState(activity?.intent?.extras)
        binding = AddressMapSearchBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removing every pending callback stops delayed drops and lookups from touching a
        // destroyed view. Clearing the controller lets the next view create a fresh map through
        // initMapManager.
        locationCenter.unregister(this)
        mainHandler.removeCallbacksAndMessages(null)
        mapManager = null
        zoomRepeatHelper = null
        poiOverlay = null
    }

    override fun onLocationUpdated(location: Location?) {
        if (location != null) {
            // Null locations are ignored. jumpTo is used here, while user-triggered moves use a
            // timed setCenter.
            mapManager?.jumpTo(location.fromLocation())
        }
    }

    override fun onStart() {
        super.onStart()
        locationCenter.register(this)
        // Driver polling runs only while the first stop (index 0) is being edited, and onStop
        // cancels it.
        if (stopsViewModel.currentIndex == 0) {
            searchViewModel.startNearDriversPolling()
        }
    }

    override fun onStop() {
        super.onStop()
        locationCenter.unregister(this)
        searchViewModel.cancelNearDriversJob()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only map creation is wired here. The address, places and loading observers wait for
        // onMapReady.
        searchViewModel.mapOptionsLiveData.observe(viewLifecycleOwner, ::handleMapOptions)

        // Lift the marker's anchor so that its tip points at the map center
        (binding.mmvMarker.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
            binding.mmvMarker.measure(0, 0)
            // The margin grows by the marker's measured height, for example 0 plus 48 px gives 48
            // px, so the tip rather than the middle sits on the center.
            params.bottomMargin = params.bottomMargin + binding.mmvMarker.measuredHeight
        }

        binding.bReset.setOnClickListener { onBackClicked(it) }
        binding.bottomSheet.root.visibility = View.VISIBLE
        binding.bottomSheet.driverPosition.visibility = View.GONE
        // Touch listeners are used instead of click listeners so that holding a button keeps
        // zooming until release.
        binding.bottomSheet.zoomIn.setOnTouchListener { view, event -> onZoomInTouch(view, event) }
        binding.bottomSheet.zoomOut.setOnTouchListener { view, event -> onZoomOutTouch(view, event) }
        binding.bottomSheet.myLocation.setOnClickListener { onMyLocationClick(it) }

        updateStopIndicator()
    }

    /**
     * Called from MapEvent.Init and, as a fallback, from the first OnZoom while the progress bar
     * is still shown. Both paths hide the bar first, so the later event does not register the
     * observers a second time.
     */
    private fun onMapReady() {
        searchViewModel.addressResult.observe(viewLifecycleOwner) {
            onResultPair(it)
        }
        searchViewModel.placesLiveData.observe(viewLifecycleOwner) {
            onPlacesUpdated(it)
        }
        searchViewModel.loadingState.observe(viewLifecycleOwner) {
            onMapEnabledChanged(it)
        }
        locationViewModel.requestLocationEvent.observe(viewLifecycleOwner) { requestLocationPermission() }

        binding.mmvMarker.isVisible = true
        updateZoomButtons()
        // Centers on the cached location if one exists; a null location changes nothing.
        onLocationUpdated(locationCenter.getCachedLocation())
    }

    /**
     * The panel is bound at once. A null pair leaves both address and error null, which hides
     * every panel element.
     */
    private fun onResultPair(it: Pair<RouteAddress?, Throwable?>?) {
        val address = it?.first
        bindAddressResult(address, it?.second)
        // The marker drop is delayed 300 ms. A new interaction, click or finished move clears
        // mainHandler, so a stale drop can be cancelled.
        mainHandler.postDelayed({
            onMarkerSettled(address)
        }, 300)
    }

    /**
     * Drops the marker and brings the controls back. When map search is enabled, it highlights the
     * building at the address's highlight coordinate, falling back to the current map center.
     */
    private fun onMarkerSettled(address: RouteAddress?) {
        binding.mmvMarker.drop()
        animateControlsIn()
        if (searchViewModel.isMapSearchEnabledValue) {
            val from = address?.highlightCoordinate?.toLocation()?.fromLocation() ?: mapManager?.center
            mapManager?.let {
                MapMarkers.highlightBuilding(
                    it,
                    requireContext(),
                    from
                )
            }
        }
    }

    private fun onPlacesUpdated(places: List<DriverPosition>) {
        // The count is sent to analytics before the markers are redrawn.
        analytics.trackItemCount(places.size)
        poiOverlay?.updateDrivers(places)
    }

    private fun onMapEnabledChanged(enabled: Boolean) {
        // Loading state toggles an overlay over the map container.
        mapOverlayController.toggleOverlay(enabled, binding.flMapContainer)
    }

    private fun requestLocationPermission() {
        (activity as? BaseActivity2)?.checkLocationPermission(true)
    }

    private fun onBackClicked(it: View?) {
        analytics.trackSearchOpened()
        // Records the event, then leaves through the activity's back handling; the view argument
        // is not used.
        requireActivity().onBackPressed()
    }

    /**
     * ACTION_DOWN starts repeated zooming and returns true so the view keeps receiving UP or
     * CANCEL. Those stop the repeat and refresh the enabled state of the zoom buttons. All other
     * actions return false.
     */
    private fun onZoomInTouch(v: View?, e: MotionEvent): Boolean {
        when (e.action) {
            MotionEvent.ACTION_DOWN -> {
                zoomRepeatHelper?.startPulseLoop()

                analytics.trackPriceThree("AddressMapSearchFragment", mapManager?.zoom?.zoom)
                binding.bottomSheet.zoomIn.isPressed = true
                return true
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                zoomRepeatHelper?.stopTicker()
                binding.bottomSheet.zoomIn.isPressed = false
                updateZoomButtons()
                return true
            }

            else -> return false
        }
    }

    /**
     * Mirrors onZoomInTouch, except that it calls startTicker on ACTION_DOWN.
     */
    private fun onZoomOutTouch(v: View?, e: MotionEvent): Boolean {
        when (e.action) {
            MotionEvent.ACTION_DOWN -> {
                zoomRepeatHelper?.startTicker()
                analytics.trackPriceTwo("AddressMapSearchFragment", mapManager?.zoom?.zoom)
                binding.bottomSheet.zoomOut.isPressed = true
                return true
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                zoomRepeatHelper?.stopTicker()
                binding.bottomSheet.zoomOut.isPressed = false
                updateZoomButtons()
                return true
            }

            else -> return false
        }
    }

    /**
     * Stops if the activity is not a BaseActivity2 or the permission check fails. Without a cached
     * fix, it shows a snackbar and asks for location to be switched on if it is off. Otherwise it
     * centers the map on the user over 300 ms and looks up the address for that point directly.
     */
    private fun onMyLocationClick(view: View) {
        analytics.trackPriceOne("AddressMapSearchFragment", mapManager?.zoom?.zoom)
        val baseActivity = requireActivity() as? BaseActivity2 ?: return
        if (!baseActivity.checkLocationPermission(true)) {
            return
        }

        val me = locationCenter.getCachedLocation()?.fromLocation()
        if (me == null) {
            showSnack {
                message = resolveString(StringIds.locationNotDetermined)
                duration = Snackbar.LENGTH_LONG
            }
            launch {
                if (!locationCenter.isLocationEnabled()) {
                    locationCenter.requestLocationEnabling()
                }
            }
            return
        }

        mapManager?.setCenter(me, durationMilliseconds = 300)
        lookupAddress(me)
    }

    /**
     * Resource results give their text and Remote results their value's toString. Any other result
     * gives an empty text.
     */
    private fun resolveString(resId: Int): String {
        return when (val result = stringManager.resolve(StringRequest.ResourceId(resId))) {
            is StringResult.Resource -> result.value
            is StringResult.Remote -> result.value.toString()
            else -> ""
        }
    }

    /**
     * The reset button overshoots from zero scale to full size, and its start action first resets
     * it to 0. The panel slides up after 350 ms. Start delay is set explicitly in both directions
     * because a view's animator keeps its delay between runs.
     */
    private fun animateControlsIn() {
        val binding = binding
        binding.bReset.animate().cancel()
        binding.bReset.animate()
            .setInterpolator(OvershootInterpolator())
            .setDuration(250)
            .scaleX(1f)
            .scaleY(1f)
            .alpha(1f)
            .withStartAction { prepareResetButton(binding) }
            .withEndAction(null)
            .start()
        // prepareSheet runs only when the delayed animation starts, so the panel is placed below
        // its own height just before it slides to 0.
        binding.panel.root.animate().cancel()
        binding.panel.root.animate()
            .setInterpolator(LinearOutSlowInInterpolator())
            .setStartDelay(350)
            .setDuration(250)
            .translationY(0f)
            .withStartAction { prepareSheet(binding) }
            .withEndAction(null)
            .start()

        binding.bottomSheet.root.animate().cancel()
        // Slides the zoom and location controls back to their resting position.
        binding.bottomSheet.root.animate().translationX(0f).setDuration(250).start()
        updateZoomButtons()
    }

    /**
     * Moves the panel down by its measured height, off the bottom, so it can then be shown and
     * slide up from there.
     */
    private fun prepareSheet(binding: AddressMapSearchBinding) {
        binding.panel.root.translationY = binding.panel.root.measuredHeight.toFloat()
        binding.panel.root.visibility = View.VISIBLE
    }

    /**
     * Zero alpha and scale are the starting point for the grow animation in animateControlsIn.
     */
    private fun prepareResetButton(binding: AddressMapSearchBinding) {
        binding.bReset.alpha = 0f
        binding.bReset.scaleX = 0f
        binding.bReset.scaleY = 0f
        binding.bReset.visibility = View.VISIBLE
    }

    /**
     * Delegates the enabled state of both zoom buttons to MapMarkers; it does nothing before the
     * map exists.
     */
    private fun updateZoomButtons() {
        val controls = binding.bottomSheet
        mapManager?.let {
            MapMarkers.updateZoomButtons(
                it,
                controls.zoomIn,
                controls.zoomOut
            )
        }
    }

    // Nearest meet point or POI within the configured radius, if any
    private fun findNearestPoint(center: MapLocation): Pair<TileObject?, Double?>? {
        // With no configured radius there is no snapping, and lookupAddress falls back to
        // buildings.
        val radius = searchViewModel.markerGravityRadius ?: return null
        val features = mapManager?.findFeatures(center, radius, MapFeatureType.BrariTixAndPoi)
        if (features.isNullOrEmpty()) return null
        val nearest = MapGeometryUtils.findNearestFeature(features, center)
        // A result is returned only when both the feature and its distance are present, so callers
        // can rely on both being non-null.
        return nearest?.takeIf { it.first != null && it.second != null }
    }

    /**
     * The panel has three states. An address shows its details with a select button. A
     * RegionNotAvailableException shows its message, or a fallback text when the message is blank,
     * with a call button. Anything else hides every element, the button included.
     */
    private fun bindAddressResult(address: RouteAddress?, error: Throwable?) {
        binding.panel.run {
            if (address != null) {
                firstText.hide()
                titleText.show()
                iconView.show()
                thirdText.show()
                thirdText.text = address.formatAddress(searchViewModel.userPlaceId)
                // The subtitle line is hidden when the text is blank.
                secondText.isVisible = address.getSubtitleWithComment(true).isNotBlank()
                secondText.text = address.getSubtitleWithComment(true)
                actionButton.show()
                actionButton.setSectionLabel(0, resolveString(StringIds.selectAddress))
                actionButton.setCallbacks(object : TextAccentButton.OnSectionClickListener {
                    override fun onSectionClick(section: Int) {
                        // A missing pointIndex is reported as -1. The screen closes only once the
                        // order address is no longer empty.
                        analytics.trackItemSelected(address, searchViewModel.pointIndex ?: -1)
                        stopsViewModel.setSelectedPoint(address, -1)
                        if (!stopsViewModel.orderAddressIsEmpty) {
                            requireActivity().onBackPressed()
                        }
                    }
                })
            } else {
                if (error is RegionNotAvailableException) {
                    firstText.show()
                    firstText.text = error.message?.takeIf { it.isNotBlank() }
                        ?: resolveString(StringIds.regionNotAvailable)
                    titleText.hide()
                    iconView.hide()
                    thirdText.hide()
                    secondText.hide()
                    actionButton.show()
                    actionButton.setSectionLabel(0, resolveString(StringIds.call))
                    actionButton.setCallbacks(object : TextAccentButton.OnSectionClickListener {
                        override fun onSectionClick(section: Int) {
                            // Dials the phone number carried by the exception.
                            DeeplinkLauncher.dialNumber(requireContext(), error.phone)
                        }
                    })
                } else {
                    firstText.hide()
                    titleText.hide()
                    iconView.hide()
                    thirdText.hide()
                    secondText.hide()
                    actionButton.hide()
                }
            }
        }
    }

    /**
     * A null point does nothing.
     */
    private fun lookupAddress(e: MapLocation?) {
        if (e == null) return

        launch {
            val nearestPointResult = findNearestPoint(e)
            if (nearestPointResult != null) {
                // When a nearby feature exists, the map is centered on that feature's first
                // coordinate. The original point is still what gets sent to getAddress.
                val coordinates = nearestPointResult.first?.coordinates?.firstOrNull()
                if (coordinates != null) {
                    mapManager?.setCenter(
                        coordinates,
                        durationMilliseconds = 300
                    )
                }
                // Zoom is read after the setCenter call, together with the snapped feature and its
                // distance.
                val zoom = mapManager?.zoom?.zoom
                searchViewModel.getAddress(
                    point = e,
                    zoom = zoom,
                    tile = nearestPointResult.first,
                    centerToBuildingDistance = nearestPointResult.second
                )
            } else {
                // Without a nearby feature, it searches for buildings within searchRadius. If the
                // controller is missing, tile and distance are both null.
                val buildings: List<TileObject>? =
                    mapManager?.findFeatures(e, searchViewModel.searchRadius, MapFeatureType.Building)
                val result: Pair<TileObject?, Double?>? =
                    buildings?.let { MapGeometryUtils.findNearestFeature(it, e) }
                val zoom = mapManager?.zoom?.zoom
                searchViewModel.getAddress(
                    point = e,
                    zoom = zoom,
                    tile = result?.first,
                    centerToBuildingDistance = result?.second
                )
            }
        }
    }

    /**
     * Null options are ignored. On the first call, initMapManager stores the initial position
     * before the comparison, so there is no re-center then. Only later options with a different
     * position move the camera. Any position reaching the cast must be a ZoomPoint.
     */
    fun handleMapOptions(options: MapOptions?) {
        if (options == null) {
            return
        }
        launch {
            initMapManager(options)
            if (initialPosition != options.initialPosition) {
                initialPosition = options.initialPosition
                options.initialPosition.let { initialPosition ->
                    initialPosition as MapOptions.CameraPosition.ZoomPoint
                    mapManager?.setCenter(
                        location = initialPosition.location,
                        zoom = initialPosition.zoom,
                        durationMilliseconds = 300
                    )
                }
            }
        }
    }

    private suspend fun initMapManager(options: MapOptions) {
        // The map is created once per view; later options never recreate it.
        if (mapManager != null) {
            return
        }
        // Storing this before returning is what stops handleMapOptions from re-centering on the
        // first options.
        initialPosition = options.initialPosition
        // If create returns null, no helpers are built and mapManager stays null, so the next
        // options will try again.
        mapManager = mapInitializer.create(
            binding.flMapContainer,
            options
        )?.also { mm ->
            zoomRepeatHelper = MapAnimationTicker(mm)
            poiOverlay = DriverMarkersUpdater(requireContext(), buildConfiguration.isMainBrand, mm)
        }
        // collectLatest cancels the handling of an event that is still suspended when a newer
        // event arrives.
        launch {
            mapManager?.getEvents()?.collectLatest { event ->
                applyMapEvent(event)
            }
        }
    }

    private suspend fun applyMapEvent(event: MapEvent) {
        when (event) {
            is MapEvent.Init -> {
                binding.pbMapProgress.isVisible = false
                onMapReady()
            }

            is MapEvent.OnInteractionBegin -> {
                // Pending drops, lookups and click steps are cancelled, so nothing stale runs
                // during the drag. The UI change itself is posted to the main thread.
                mainHandler.removeCallbacksAndMessages(null)
                mapBusy.set(true)
                cameraMovedByUser = true
                searchViewModel.onMapMoveStarted()
                mainHandler.post { onMapMoveStartedOnMain() }
            }

            is MapEvent.OnInteractionEnd -> {
                mapBusy.set(false)
                mainHandler.removeCallbacksAndMessages(null)
                // The lookup waits 500 ms. If another interaction begins first, its
                // removeCallbacksAndMessages drops this one.
                mainHandler.postDelayed({ onMapMoveFinished() }, 500)
            }

            is MapEvent.OnClick -> {
                // A click also cancels pending steps before it is handled on the main thread.
                mainHandler.removeCallbacksAndMessages(null)
                mainHandler.post { onMapClicked(event) }
            }

            is MapEvent.OnZoom -> {
                if (binding.pbMapProgress.isVisible) {
                    binding.pbMapProgress.isVisible = false
                    onMapReady()
                }
                if (cameraMovedByUser) {
                    cameraMovedByUser = false
                    analytics.trackPriceDetails("AddressMapSearchFragment", mapManager?.zoom?.zoom, "")
                }
                // The current center is sent to the view model on every zoom event.
                mapManager?.let { controller ->
                    searchViewModel.setMapCenter(controller.center)
                    // Redraw the markers only when the integer zoom level changes
                    if (floor(zoomLevel) != floor(controller.zoom.zoom) &&
                        controller.zoom.zoom != 0f
                    ) {
                        // For example, moving from 14.2 to 14.8 keeps floor 14 and causes no
                        // redraw. Moving to 15.1 redraws the markers and stores 15.1. A zoom of
                        // exactly 0f never redraws.
                        zoomLevel = controller.zoom.zoom
                        poiOverlay?.updateDrivers(searchViewModel.placesLiveData.value ?: emptyList())
                    }
                }
            }

            else -> {}
        }
    }

    private fun onMapMoveStartedOnMain() {
        binding.mmvMarker.lift()
        animateControlsOut()
    }

    /**
     * Refreshes the zoom buttons, then looks up the address at the center where the camera came to
     * rest.
     */
    private fun onMapMoveFinished() {
        updateZoomButtons()
        analytics.trackPriceDetails("AddressMapSearchFragment", mapManager?.zoom?.zoom, null)
        lookupAddress(mapManager?.center)
    }

    private fun onMapClicked(event: MapEvent.OnClick) {
        // Clicks are ignored during a drag, and also while the marker is hidden, which is the case
        // before onMapReady shows it.
        if (!mapBusy.get()) {
            if (binding.mmvMarker.isVisible) {
                binding.mmvMarker.lift()
                animateControlsOut()
                mapManager?.setCenter(event.location, durationMilliseconds = 300)
                // The 500 ms wait leaves time for the 300 ms recenter to finish before the lookup.
                mainHandler.postDelayed({ onMapClickSettled(event) }, 500)
            }
        }
    }

    private fun onMapClickSettled(event: MapEvent.OnClick) {
        // Checks again because a drag may have begun during the delay.
        if (!mapBusy.get()) {
            analytics.trackPriceDetails("AddressMapSearchFragment", mapManager?.zoom?.zoom, null)
            lookupAddress(event.location)
        }
    }

    /**
     * The title follows the index. Index 0 is the start, the last two indexes are destinations and
     * the rest are stops. For example, with count 4, index 1 is a stop and indexes 2 and 3 are
     * destinations.
     */
    private fun updateStopIndicator() {
        val binding = binding.panel
        val index = stopsViewModel.currentIndex
        val count = stopsViewModel.pointsCount
        binding.titleText.text = when (stopsViewModel.currentIndex) {
            0 -> resolveString(StringIds.whereFrom)
            count - 1, count - 2 -> resolveString(StringIds.whereTo)
            else -> resolveString(StringIds.stopPoint)
        }
        if (index == 0) {
            // Only the start tints the panel icon. Every other index clears that tint and colors
            // the map marker with the destination color instead.
            binding.iconView.setColorFilter(ContextCompat.getColor(requireContext(), ColorIds.pointFrom))
        } else {
            binding.iconView.setColorFilter(null)
            this.binding.mmvMarker.setMarkerTint(ContextCompat.getColor(requireContext(), ColorIds.pointTo))
        }
        binding.iconView.setImageResource(
            when (index) {
                // Middle stops get resource 0 here and are replaced by the numbered avatar below.
                0 -> DrawableIds.icPointFrom
                count - 1, count - 2 -> DrawableIds.icPointTo
                else -> 0
            }
        )
        // Intermediate stops show their number instead of an icon
        if (count > 2 && index > 0 && index < count - 2) {
            val bgcolor = ContextCompat.getColor(requireContext(), ColorIds.pointStop)
            val avatar = BitmapRenderer.createTextAvatar(
                24,
                bgcolor,
                Color.WHITE,
                index.toString(),
                14,
                false,
                requireContext()
            )
            binding.iconView.setImageBitmap(avatar)
        }
    }

    /**
     * Reverses animateControlsIn. The reset button shrinks and is hidden at the end, and the panel
     * slides down by its height and ends invisible while keeping its layout space.
     */
    private fun animateControlsOut() {
        val binding = binding
        binding.bReset.animate().cancel()
        binding.bReset.animate()
            .setInterpolator(AccelerateDecelerateInterpolator())
            .setDuration(250)
            .scaleX(0f)
            .scaleY(0f)
            .alpha(0f)
            .withStartAction(null)
            .withEndAction { binding.bReset.isVisible = false }
            .start()
        binding.panel.root.animate().cancel()
        binding.panel.root.animate()
            .setInterpolator(FastOutLinearInInterpolator())
            .setStartDelay(0)
            .setDuration(250)
            .translationY(binding.panel.root.measuredHeight.toFloat())
            .withStartAction(null)
            .withEndAction { binding.panel.root.isInvisible = true }
            .start()
        // The controls slide out by their full width: toward positive x in left-to-right layouts
        // and negative x in RTL.
        val isRtl = binding.bottomSheet.root.layoutDirection == View.LAYOUT_DIRECTION_RTL
        binding.bottomSheet.root.animate().cancel()
        binding.bottomSheet.root.animate()
            .translationX(binding.bottomSheet.root.measuredWidth * (if (isRtl) -1f else 1f))
            .setDuration(250)
            .start()
    }

    /**
     * Passes the fragment arguments, or an empty Bundle when there are none. The unchecked cast
     * assumes the injected factory's result matches the requested class.
     */
    private inner class SearchViewModelFactory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return searchViewModelFactory.create(arguments ?: Bundle()) as T
        }
    }
}
