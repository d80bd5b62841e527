/*
 * Hosts an order map: it observes the OrderMapViewModel flows, builds a MapController from the
 * first map options, and draws the route, markers, drivers and overlay onto it, while the buttons
 * and a design-dependent label or panel follow the same state. Any work that needs the controller
 * goes through runWhenMapReady, which queues it by key until the controller exists and replays the
 * queue before the next action runs. Camera commands wait in pendingTasks, at most one per type,
 * and only the newest is applied when the map reports Idle. Map events reach the host through
 * MapListener, and the integer parameter NEW_DESIGN_ORDER_SCREEN (1 or 2) picks which extra
 * controls appear.
 */
package app.ordermap

import app.graphics.DrawableConverter
import app.address.model.RouteAddress
import app.analytics5.FieldTracker
import app.dialog.DialogButtons
import app.geo2.MapController
import app.geo2.MapEvent
import app.geo2.MapFeatureType
import app.geo2.MapOptions
import app.geo2.MapViewFactory
import app.lifecycle.ContextColors
import app.logging.logDebugWithSimpleName
import app.map.MapGeometryUtils
import app.map.marker.DriverMarkersUpdater
import app.map.marker.MapMarkers
import app.order.jointtrip.MapOptionsViewModel
import app.parameters.IntParameterProvider
import app.platform.DeeplinkLauncher
import app.res.StringIds
import app.res.colors.R.color as ColorRes
import app.res.drawables.R.drawable as DrawableRes
import app.ui.*
import app.ui.ViewExtensions.dpToPixelsInt
import app.vendor.isMainBrand as isMaxim
import app.vendor.VendorInfo
import core.stringmanager.StringManager
import com.priravik.priravik.exceptions.RegionNotAvailableException
import com.priravik.priravik.feature.core.BaseActivity2
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import dialog2.alertDialog
import ui.binding2.MapControlsBinding
import ui.widgets.ParticleAnimator
import android.content.res.ColorStateList
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.os.Bundle
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import java.util.Vector
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import kotlin.math.abs
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class OrderMapFragment : OrderMapBaseFragment(), PositionListener {

    companion object {

        // View tag key under which the overlay animator is kept on the map container
        private const val MAP_OVERLAY = 339080875

        /**
         * Sets the listener on the new instance before returning it.
         */
        fun newInstance(
            listener: MapListener?
        ): OrderMapFragment = OrderMapFragment().apply {
            this.setListener(listener)
        }
    }

    /**
     * Each callback has an empty default body, so an implementer overrides only what it needs;
     * onViewClicked gets 0 with "marker" from the label card and 0 with "topview" from the panel.
     */
    interface MapListener {
        fun onFailure(error: Throwable) {}
        fun onViewClicked(params: Int, payload: String) {}
        fun onCloseRequested() {}
        fun onOpenRequested() {}
        fun onMapShown() {}
    }

    @Inject
    lateinit var mapInitializer: MapViewFactory

    @Inject
    lateinit var analytics: FieldTracker

    @Inject
    lateinit var getIntSystemParameterUseCase: IntParameterProvider

    @Inject
    lateinit var appConfig: VendorInfo

    @Inject
    lateinit var stringManager: StringManager

    /**
     * Every use goes through a safe call, so callbacks with no listener set are dropped.
     */
    private var listener: MapListener? = null
    /**
     * Null until the first mapStateFlow emission creates it in initMapManager; while null,
     * runWhenMapReady queues work instead of running it.
     */
    private var mapController: MapController? = null
    /**
     * Created in onMapReady, which runs after the queued renders are replayed, so drivers in those
     * first renders are skipped by the safe call.
     */
    private var markerManager: DriverMarkersUpdater? = null
    private lateinit var binding: MapControlsBinding
    private val orderViewModel: OrderMapViewModel by viewModels()
    private val mapViewModel: MapOptionsViewModel by viewModels()

    /**
     * A later action with the same key replaces the earlier one; mutableMapOf keeps insertion
     * order, so actions replay in the order they were first queued.
     */
    private val pendingActions = mutableMapOf<String, (MapController) -> Unit>()
    /**
     * Camera commands waiting for an Idle map event; every access is synchronized on the vector
     * itself.
     */
    private val pendingTasks = Vector<CameraCommand>()

    /**
     * Read on every access, not cached: 1 enables the right frame and the from-point label card, 2
     * the bottom frame and the top panel, and any other value neither.
     */
    private val designVariant: Int
        get() = getIntSystemParameterUseCase.getInt("NEW_DESIGN_ORDER_SCREEN", 0)

    private fun setActivityFlag() {
        (activity as? BaseActivity2)?.handleLocationPermissions(true)
    }

    // Runs the action at once if the map is ready, otherwise keeps it (by key) until it is
    private fun runWhenMapReady(
        key: String? = null,
        action: (MapController) -> Unit
    ) {
        // Double-checked: the outer isNotEmpty avoids locking in the common case, and the inner
        // one stops a second caller from replaying actions that were already flushed.
        val mm = mapController
        if (mm != null) {
            if (pendingActions.isNotEmpty()) {
                synchronized(this) {
                    if (pendingActions.isNotEmpty()) {
                        pendingActions.values.forEach { it.invoke(mm) }
                        pendingActions.clear()
                    }
                }
            }
            // The new action runs after the queued ones, so its effects come last.
            action.invoke(mm)
            return
        }
        // Without a key, the lambda's hashCode is the key, so separate lambdas are normally kept
        // side by side; with the key "updateMapPadding", only the latest padding request survives.
        pendingActions[key ?: action.hashCode().toString()] = action
    }

    /**
     * Each call makes a new lambda with no key, so every state emitted before the map exists is
     * queued and replayed in order.
     */
    private fun renderState(
        data: OrderMapData
    ) = runWhenMapReady {
        renderStateOnMap(it, data)
    }

    private fun renderStateOnMap(
        mm: MapController,
        data: OrderMapData
    ) {
        // A hidden marker is INVISIBLE, not GONE, so it keeps its place in the layout.
        binding.markerView.setVisibleIf(data.isSearchMarkerActive, hiddenValue = View.INVISIBLE)
        // The right frame (variant 1) and the bottom frame (variant 2) are hidden whenever the
        // reset button is shown.
        binding.rightFrame.setVisibleIf(designVariant == 1 && data.buttonResetVisibility.not())
        binding.bottomFrame.setVisibleIf(designVariant == 2 && data.buttonResetVisibility.not())
        animateViewVisibility(binding.primaryFab, data.buttonLocationVisibility)
        animateViewVisibility(binding.secondaryFab, data.buttonRouteVisibility)
        animateViewVisibility(binding.tertiaryFab, data.buttonResetVisibility)
        setMarkerOverlay(data.isShowSnow)
        // Gets the current location only when isCurrentLocationVisible; otherwise it gets null.
        mm.jumpTo(
            if (data.isCurrentLocationVisible) {
                data.currentLocation
            } else {
                null
            }
        )
        // A route of one point or none is passed as an empty list, so route markers are drawn only
        // for two or more points.
        MapMarkers.updateRouteMarkers(
            mm, requireContext(), data.routePoints.takeIf { it.size > 1 } ?: emptyList()
        )
        // With appConfig.isMaxim, the extended feed-time marker, which also gets stringManager, is
        // used; missing feedTimeData gives a null location and an empty title and subtitle.
        if (appConfig.isMaxim) {
            MapMarkers.showFeedTimeExtended(
                mm, requireContext(), stringManager,
                data.feedTimeData?.location,
                data.feedTimeData?.title ?: "",
                data.feedTimeData?.subtitle ?: ""
            )

        } else {
            MapMarkers.showFeedTime(
                mm, requireContext(),
                data.feedTimeData?.location,
                data.feedTimeData?.title ?: "",
                data.feedTimeData?.subtitle ?: ""
            )
        }

        MapMarkers.updateRoute(mm, requireContext(), data.routeLine, data.isDarkTheme)
        MapMarkers.highlightBuilding(mm, requireContext(), data.highlightLocation)
        markerManager?.updateDrivers(data.driversPositions)

        // Only a positive delivery time fills the marker; null or zero clears both lines. For
        // example, 7 shows the title "7" with the resolved time units as the subtitle.
        val time = data.deliveryTime
        if (time != null && time > 0) {
            // A Resource result is used as is, a Remote one through toString, and any other result
            // leaves the subtitle empty.
            val units = when (val result = stringManager.resolve(StringRequest.ResourceId(StringIds.timeUnits))) {
                is StringResult.Resource -> result.value
                is StringResult.Remote -> result.value.toString()
                else -> ""
            }
            binding.markerView.setContent(
                title = time.toString(),
                subtitle = units,
                forceUpdate = true
            )

        } else {
            binding.markerView.setContent(
                title = "",
                subtitle = "",
                forceUpdate = true
            )
        }
    }

    /**
     * Launched in the fragment's lifecycleScope because initMapManager suspends; later map states
     * are ignored once a controller exists.
     */
    private fun onMapStateChanged(state: MapOptions) = lifecycleScope.launch {
        initMapManager(state)
    }

    private fun onRenderStateChanged(data: OrderMapData) {
        renderState(data)
    }

    private fun onMapPaddingChanged(percent: Float) {
        updateMapPadding(percent)
    }

    private fun updateMapPadding(percent: Float) {
        // Side padding is 64 dp; nothing more happens if the context is null, and the rest waits
        // until the container knows the status bar height.
        val defPadding = dpToPixelsInt(requireContext(), 64)
        (context ?: return).awaitStatusBarHeight(
            binding.container
        ) { statusBarCompensation ->
            applyMapPaddingLater(defPadding, statusBarCompensation, percent)
        }
    }

    /**
     * Keyed, so a queued padding request is replaced by a newer one instead of both replaying.
     */
    private fun applyMapPaddingLater(
        defPadding: Int,
        statusBarCompensation: Int,
        percent: Float
    ) = runWhenMapReady(key = "updateMapPadding") { mm ->
        animateMarkerPadding(defPadding, statusBarCompensation, percent, mm)
    }

    private fun animateMarkerPadding(
        defPadding: Int,
        statusBarCompensation: Int,
        percent: Float,
        mm: MapController
    ) {
        // Top padding is the side padding plus the status bar height, and bottom padding is the
        // leftFrame height minus percent, all in pixels. For example, defPadding 160, status bar
        // 60, frame height 1800 and percent 600 give top 220 and bottom 1200.
        val start = defPadding + statusBarCompensation
        val end = binding.leftFrame.measuredHeight - percent
        mm.setPadding(
            left = defPadding,
            top = start,
            right = defPadding,
            bottom = end.toInt()
        )
        binding.divider.animateBottomMargin(end.toInt(), 300L)

        // Half the gap between top and bottom: with the numbers above, |1200 - 220| / 2 = 490, so
        // the progress bar moves up 490 px.
        val offset = abs(end.toInt() - start).div(2f)
        binding.progressBar.translationY = offset.times(-1)

        // The marker and right frame move up by the offset plus half the marker height, where
        // measuredHeight / 2 is integer division; a marker 100 px high gives -(490 + 50) = -540.
        val translation = -(offset + binding.markerView.measuredHeight / 2)
        logDebugWithSimpleName("update marker translation: $translation")
        // Cancelling first lets a new padding replace a running animation instead of finishing
        // from a stale start.
        binding.markerView.animate().cancel()
        binding.markerView.animate().setDuration(350).translationY(translation).start()

        binding.rightFrame.animate().cancel()
        binding.rightFrame.animate().setDuration(350).translationY(translation).start()
    }

    /**
     * Navigation commands wait for the controller; addMapFocusTask then runs in a coroutine
     * because it suspends on the map's events.
     */
    private fun onTaskAdded(
        task: CameraCommand
    ) = runWhenMapReady {
        addTaskOnMap(task, it)
    }

    private fun addTaskOnMap(
        task: CameraCommand,
        mm: MapController
    ) = lifecycleScope.launch {
        addMapFocusTask(mm, task)
    }

    private fun clearTasks() {
        synchronized(pendingTasks) {
            pendingTasks.clear()
        }
    }

    /**
     * Hides the address marker and asks the host to close the map.
     */
    private fun onMapCleared(data: RouteAddress) {
        binding.markerView.hide()
        listener?.onCloseRequested()
    }

    /**
     * Every error goes to the listener; only RegionNotAvailableException also shows a dialog.
     */
    private fun onError(error: Throwable) {
        listener?.onFailure(error)
        showRegionError(error)
    }

    /**
     * Map-ready events from MapOptionsViewModel ask the activity to handle location permissions,
     * but only once the controller exists.
     */
    private fun onReady(result: Unit) = runWhenMapReady {
        setActivityFlag()
    }

    fun setListener(listener: MapListener?) { this.listener = listener }

    /**
     * Exposes this fragment only through its PositionListener side.
     */
    fun asMapScreen(): PositionListener = this

    /**
     * setupPanel and setupFromPointLabel check designVariant themselves, so both are called every
     * time; the three buttons use debounced clicks.
     */
    override fun setupMapViews() {
        super.setupMapViews()
        setupPanel()
        setupFromPointLabel()
        binding.primaryFab.setOnDebouncedClickListener {
            onMyLocationClick()
        }
        binding.secondaryFab.setOnDebouncedClickListener {
            onRouteClick()
        }
        binding.tertiaryFab.setOnDebouncedClickListener {
            onResetClick()
        }
    }

    /**
     * Only y is used, as the map zoom; x is ignored.
     */
    override fun onPosition(x: Float, y: Float) {
        orderViewModel.setMapZoom(y)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is inflated before setupMapViews and every observer, because all of them
        // read it.
        super.onCreateView(inflater, container, savedInstanceState)
        binding = MapControlsBinding.inflate(inflater, container, false)
        // orderViewModel observes the view lifecycle, so it follows view creation and destruction
        // rather than the fragment's.
        viewLifecycleOwner.lifecycle.addObserver(orderViewModel)
        setupMapViews()
        // mapStateFlow creates the controller; the other flows may emit first, and their work is
        // held by runWhenMapReady until then.
        orderViewModel.mapStateFlow.observe(viewLifecycleOwner, ::onMapStateChanged)
        orderViewModel.orderStateFlow.observe(viewLifecycleOwner, ::onRenderStateChanged)
        orderViewModel.mapZoomFlow.observe(viewLifecycleOwner, ::onMapPaddingChanged)
        orderViewModel.navigationFlow.observe(viewLifecycleOwner, ::onTaskAdded)
        orderViewModel.addressFlow.observe(viewLifecycleOwner, ::onMapCleared)
        orderViewModel.errorFlow.observe(viewLifecycleOwner, ::onError)
        // flowWithLifecycle collects statusState only while the view is at least STARTED.
        viewLifecycleOwner.lifecycleScope.launch {
            orderViewModel.statusState
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collectLatest { showPanel(it) }
        }
        mapViewModel.mapReadyEvents.observe(viewLifecycleOwner, ::onReady)

        return binding.root
    }

    /**
     * Returns at once when a controller exists, so only the first map state builds one in
     * leftFrame.
     */
    private suspend fun initMapManager(state: MapOptions) {
        if (mapController != null) return

        mapController = mapInitializer.create(
            binding.leftFrame,
            state
        )

        // This call finds the new controller, so it first replays every action queued so far and
        // then runs onMapReady.
        runWhenMapReady {
            onMapReady(it)
        }
    }

    private fun onMapReady(mm: MapController) {
        // Reapplies padding for a zoom value set before the map existed.
        orderViewModel.mapZoomFlow.value?.let {
            updateMapPadding(it)
        }

        // The driver updater needs the controller, so it exists only from this point on.
        markerManager = DriverMarkersUpdater(requireContext(), appConfig.isMaxim, mm)
        binding.progressBar.setGone()
        // Guards the Init branch so the setup and the listener callback run once, even if Init
        // is emitted again.
        val disposable = AtomicBoolean(false)
        // Events are collected in the fragment's lifecycleScope, but only while the view lifecycle
        // is STARTED or above.
        mm.getEvents()
            .flowWithLifecycle(viewLifecycleOwner.lifecycle)
            .onEach { event ->
                when (event) {
                    MapEvent.Init -> {
                        if (disposable.get()) return@onEach
                        disposable.set(true)
                        mapViewModel.onMapReady()
                        logDebugWithSimpleName("markerManager.init()")
                        delay(10)
                        listener?.onMapShown()
                    }

                    // Each Idle event applies the newest queued camera command or, when none is
                    // queued, reapplies the padding.
                    MapEvent.Idle -> {
                        applyPendingTask(mm)
                    }

                    // The user's move of the map opens it.
                    MapEvent.OnInteractionBegin -> {
                        listener?.onOpenRequested()
                    }

                    else -> {}
                }
            }
            .launchIn(lifecycleScope)
    }

    /**
     * Button handlers use runWhenMapReady with no key, so taps before the map exists are queued
     * and replayed later.
     */
    private fun onMyLocationClick() {
        runWhenMapReady {
            onMyLocationMapReady(it)
        }
    }

    private fun onMyLocationMapReady(mm: MapController) {
        // The current zoom is logged before the permission check, so the tap is tracked even
        // without permission.
        analytics.onFieldCleared(
            OrderMapFragment::class.java.simpleName,
            mm.zoom.zoom
        )

        // A failed cast or a false result stops here; only with permission is the view model told.
        val hasPermissions = (activity as? BaseActivity2)
            ?.handleLocationPermissions(true) ?: false

        if (!hasPermissions) return

        lifecycleScope.launch {
            orderViewModel.onMapReady()
        }
    }

    private fun onRouteClick() {
        runWhenMapReady {
            onRouteMapReady(it)
        }
    }

    private fun onRouteMapReady(mm: MapController) {
        analytics.onFieldChanged(
            OrderMapFragment::class.java.simpleName,
            mm.zoom.zoom
        )

        orderViewModel.showRouteOnMap()
    }

    private fun onResetClick() {
        runWhenMapReady {
            onResetMapReady(it)
        }
    }

    private fun onResetMapReady(mm: MapController) {
        analytics.onFieldFocused(
            OrderMapFragment::class.java.simpleName,
            mm.zoom.zoom
        )
        lifecycleScope.launch {
            orderViewModel.onMapReset()
        }
    }

    /**
     * Only one command per type waits: an older one of the same type is removed, and the new one
     * goes to the end.
     */
    private suspend fun addMapFocusTask(
        mc: MapController,
        task: CameraCommand
    ) {
        synchronized(pendingTasks) {
            pendingTasks.removeIf { before ->
                isSameTask(task, before)
            }
            pendingTasks.add(task)
        }
        // first() waits for the controller's first event; only if that is Idle is the command
        // applied here, otherwise the next Idle in onMapReady applies it.
        if (mc.getEvents().first() == MapEvent.Idle) {
            applyPendingTask(mc)
        }
    }

    private fun isSameTask(
        task: CameraCommand,
        before: CameraCommand
    ): Boolean {
        // Commands count as the same by type alone, whatever their points, boxes or zoom.
        return task.type == before.type
    }

    /**
     * Takes the newest command and clears the queue, so older commands of other types are dropped
     * unapplied.
     */
    private fun applyPendingTask(mc: MapController) = synchronized(pendingTasks) {
        // An empty queue gives null and falls through to the else branch.
        when (val task = pendingTasks.lastOrNull().also { pendingTasks.clear() }) {
            is CameraCommand.PointCommand -> {
                // A positive closestEntranceRadius may move the center to a nearby feature; a null
                // or non-positive radius keeps task.point.
                val centerPoint = task.closestEntranceRadius?.takeIf { it > 0 }
                    ?.let { radius ->
                        val features = mc.findFeatures(
                            task.point, radius, MapFeatureType.BrariTixAndPoi
                        )
                        val nearest = MapGeometryUtils.findNearestFeature(features, task.point)

                        // The second value of the nearest pair decides: NaN or above zero allows
                        // the move, while null, zero or negative keeps task.point. For example,
                        // 12.5 passes and 0.0 does not.
                        val inZone = (nearest.second ?: 0.0) > 0.0
                        if (nearest.second?.isNaN() == true || inZone) {
                            // The center moves only to a feature of type HouseEntrance or
                            // BrariTix, at its first coordinate; a feature with no coordinates
                            // gives null, and task.point is used.
                            val isEntrance = nearest.first?.type in listOf(
                                "HouseEntrance", "BrariTix"
                            )

                            if (isEntrance) {
                                nearest.first?.coordinates?.firstOrNull()

                            } else {
                                null
                            }

                        } else {
                            null
                        }
                    } ?: task.point

                // A point command's completion callback goes to onTaskAccepted, and a box
                // command's goes to onTaskDismissed.
                mc.setCenter(
                    location = centerPoint,
                    zoom = task.zoom,
                    durationMilliseconds = task.durationMillis
                ) {
                    onTaskAccepted(task, mc)
                }
            }
            is CameraCommand.BoxCommand -> {
                mc.zoomToBox(
                    box = task.box,
                    durationMilliseconds = task.durationMillis
                ) {
                    onTaskDismissed(task, mc)
                }
            }
            else -> {
                // No command, or a subtype not listed, reapplies the padding for the current zoom
                // value.
                orderViewModel.mapZoomFlow.value?.let(::updateMapPadding)
            }
        }
    }

    /**
     * With repeatIfCancelled, the command is sent back to the view model, but only when
     * navigationFlow.value is null, so it never replaces a command already held there.
     */
    private fun onTaskAccepted(
        task: CameraCommand.PointCommand,
        mc: MapController
    ) {
        if (task.repeatIfCancelled) {
            lifecycleScope.launch {
                if (orderViewModel.navigationFlow.value == null) {
                    orderViewModel.onNavigationChange(task)
                }
            }
        }
    }

    /**
     * Same rule as onTaskAccepted, for box commands.
     */
    private fun onTaskDismissed(
        task: CameraCommand.BoxCommand,
        mc: MapController
    ) {
        if (task.repeatIfCancelled) {
            lifecycleScope.launch {
                if (orderViewModel.navigationFlow.value == null) {
                    orderViewModel.onNavigationChange(task)
                }
            }
        }
    }

    /**
     * The animator is kept as a tag on leftFrame, so repeated calls with true find it and start
     * only one.
     */
    private fun setMarkerOverlay(enabled: Boolean) {
        var overlay = binding.leftFrame.getTag(MAP_OVERLAY) as? ParticleAnimator
        if (enabled) {
            if (overlay == null) {
                overlay = ParticleAnimator(requireContext(), binding.leftFrame)
                binding.leftFrame.setTag(MAP_OVERLAY, overlay)
                overlay.start()
                // An ON_DESTROY handler stops the animator it captured.
                runOnLifecycleEvent(event = Lifecycle.Event.ON_DESTROY, removeObserver = true) {
                    overlay?.stop()
                    overlay = null
                }
            }
            return
        }
        // Disabling stops the animator and clears the tag, so the next enable builds a new one.
        overlay?.stop()
        overlay = null
        binding.leftFrame.setTag(MAP_OVERLAY, null)
    }

    /**
     * Only RegionNotAvailableException leads to a dialog: its message, a close button, and a call
     * button that dials error.phone.
     */
    private fun showRegionError(error: Throwable) {
        if (error is RegionNotAvailableException) {
            showDialogInFragment(
                dialogFragment = alertDialog {
                    setMessage(error.message.orEmpty())
                    configureButtons {
                        style = DialogButtons.DialogStyle.GridStyle
                        // Button labels resolve like the units text: Remote through toString, and
                        // anything unresolved as an empty label.
                        val closeText = when (val result = stringManager.resolve(StringRequest.ResourceId(StringIds.dialogClose))) {
                            is StringResult.Resource -> result.value
                            is StringResult.Remote -> result.value.toString()
                            else -> ""
                        }
                        addButton(text = closeText)
                        val callText = when (val result = stringManager.resolve(StringRequest.ResourceId(StringIds.dialogCall))) {
                            is StringResult.Resource -> result.value
                            is StringResult.Remote -> result.value.toString()
                            else -> ""
                        }
                        addDefaultStyleButton(
                            text = callText
                        ) {
                            DeeplinkLauncher.dialNumber(requireContext(), error.phone)
                        }
                    }
                }
            )
        }
    }

    /**
     * runCatching swallows any failure from the view or animator. The visibility check makes a
     * repeated call with the same value do nothing, so a running animation is not restarted.
     */
    private fun animateViewVisibility(view: View, visibility: Boolean) = runCatching {
        if (visibility) {
            if (view.visibility != View.VISIBLE) {
                view.animate().cancel()
                // A shown view starts at scale 0 and grows to 1 over 300 ms after a 500 ms delay.
                view.scaleX = 0f
                view.scaleY = 0f
                view.visibility = View.VISIBLE
                view.animate()
                    .setStartDelay(500)
                    .setDuration(300)
                    .scaleX(1f)
                    .scaleY(1f)
                    .withEndAction { }
                    .start()
            }
        } else {
            // A hidden view shrinks over 300 ms and becomes GONE only at the end, so it stays laid
            // out while shrinking.
            if (view.visibility == View.VISIBLE) {
                view.animate().cancel()
                view.animate()
                    .setStartDelay(0)
                    .setDuration(300)
                    .scaleX(0f)
                    .scaleY(0f)
                    .withEndAction { view.visibility = View.GONE }
                    .start()
            }
        }
    }

    /**
     * Returns when the card is already visible; otherwise it shows the card at once and fades the
     * subtitle in over 200 ms, with the title starting 100 ms later.
     */
    private fun showFromPointLabel() {
        if (binding.card.visibility == View.VISIBLE) return

        binding.card.animate().cancel()
        binding.subtitleText.animate().cancel()
        binding.titleText.animate().cancel()

        binding.card.visibility = View.VISIBLE
        binding.card.isClickable = true

        binding.subtitleText.animate()
            .setDuration(200)
            .alpha(1f)
            .start()

        binding.titleText.animate()
            .setStartDelay(100)
            .setDuration(200)
            .alpha(1f)
            .start()
    }

    /**
     * Slides the card up by the marker's moving distance while fading it over 150 ms, with clicks
     * turned off from the start.
     */
    private fun hideFromPointLabel() {
        if (binding.card.visibility == View.INVISIBLE) return

        binding.card.animate().cancel()
        binding.subtitleText.animate().cancel()
        binding.titleText.animate().cancel()

        binding.card.animate()
            .setDuration(150)
            .translationY(-1f * binding.markerView.markerMovingDistance)
            .alpha(0f)
            .withStartAction { binding.card.isClickable = false }
            .withEndAction {
                // At the end, both texts go to alpha 0 and the card's translation and alpha are
                // reset, so the next show starts at rest and fades in only the texts.
                binding.subtitleText.alpha = 0f
                binding.titleText.alpha = 0f
                binding.card.visibility = View.INVISIBLE
                binding.card.translationY = 0f
                binding.card.alpha = 1f
            }
            .start()
    }

    /**
     * Fades the text out, swaps it, then fades it back in; the cancel stops a running fade so
     * quick changes don't stack.
     */
    private fun animateTextChange(view: TextView, text: String) {
        view.animate().cancel()
        view.animate()
            .alpha(0f)
            .withEndAction { setTextAnimated(view, text) }
            .start()
    }

    private fun setTextAnimated(view: TextView, text: String) {
        view.text = text
        view.animate().alpha(1f).start()
    }

    /**
     * Only variant 1 uses the card: it starts INVISIBLE, which is the state hideFromPointLabel
     * checks, and a tap sends 0 and "marker" to the listener.
     */
    private fun setupFromPointLabel() {
        if (designVariant != 1) return
        binding.card.visibility = View.INVISIBLE
        setLabelIcon(binding.titleText, DrawableRes.addressLabelIcon)
        binding.card.setOnDebouncedClickListener { listener?.onViewClicked(0, "marker") }
    }

    /**
     * A null id removes all compound drawables. Otherwise the drawable is drawn into a 16 dp
     * square bitmap and set on the end side with 4 dp padding and the label tint; any failure
     * leaves a null end drawable, with the padding and tint still applied.
     */
    private fun setLabelIcon(view: TextView, resId: Int?) {
        if (resId == null) {
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
            return
        }

        val bmp = runCatching {
            ContextColors.getDrawable(requireContext(), resId)
                ?.let {
                    DrawableConverter
                        .toBitmap(
                            drawable = it,
                            width = dpToPixelsInt(requireContext(), 16),
                            height = dpToPixelsInt(requireContext(), 16)
                        )?.let { BitmapDrawable(
                            resources,
                            it
                        ) }
                }
        }.getOrNull()

        view.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, bmp, null)
        view.compoundDrawablePadding = dpToPixelsInt(requireContext(), 4)
        val color = ContextColors.getColor(requireContext(), ColorRes.labelIconTint)
        TextViewCompat.setCompoundDrawableTintList(view, ColorStateList.valueOf(color))
    }

    /**
     * Only variant 2: labelOne gets an icon, a tap on infoLayout sends 0 and "topview", and
     * labelOne's top margin grows by the status bar height once it is known.
     */
    private fun setupPanel() {
        if (designVariant != 2) return

        setLabelIcon(binding.labelOne, DrawableRes.panelTitleIcon)
        binding.infoLayout.setOnDebouncedClickListener { listener?.onViewClicked(0, "topview") }
        (context ?: return).awaitStatusBarHeight(
            binding.root
        ) { statusCompensation ->
            binding.labelOne.setViewTopMargin(
                margin = ((binding.labelOne.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) + statusCompensation
            )
        }
    }

    /**
     * Variant 1 shows the card with the step text, with no icon for Init and the address icon for
     * Address, and hides it for Determine. Variant 2 animates labelTwo to the step text or, for
     * Determine, the determining-address string. Other variants ignore the step.
     */
    private fun showPanel(data: Step) {
        when (designVariant) {
            1 -> when (data) {
                is Step.Init -> {
                    setLabelIcon(binding.titleText, null)
                    binding.titleText.text = data.data
                    showFromPointLabel()
                }
                is Step.Address -> {
                    setLabelIcon(binding.titleText, DrawableRes.addressLabelIcon)
                    binding.titleText.text = data.data
                    showFromPointLabel()
                }
                Step.Determine -> hideFromPointLabel()
            }
            2 -> {
                val text = when (data) {
                    is Step.Init -> data.data
                    is Step.Address -> data.data
                    Step.Determine -> getString(StringIds.determiningAddress)
                }
                animateTextChange(binding.labelTwo, text)
            }
        }
    }
}
