/*
 * Shows a single joint trip as a map with a draggable bottom sheet of trip details underneath, and
 * acts as the JointTripInfoView that JointTripInfoPresenter drives. onCreate wires up the sheet,
 * the buttons and the window insets, attaches the view and calls presenter.init. After that,
 * refreshMenu redraws the whole screen from presenter state: it creates the map on its first call
 * and, on later calls, redraws only the route overlays that have changed. Sheet state changes
 * slide the footer and the map controls in or out, while dragging the sheet shifts the map and
 * updates sheetOffset for the peek and offset math. presenter.start runs only after init, from
 * either onStart or closeScreen, and an intent that arrives while the presenter's job is running
 * waits until that job finishes.
 */
package com.priravik.priravik.feature.joint_trip

import androidx.core.view.WindowInsetsCompat
import androidx.core.view.ViewCompat
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.findViewTreeLifecycleOwner
import app.language2.isPersianLocale
import app.language2.toPersianDigits
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.priravik.feature.widget.RatingView
import com.priravik.feature.widget.TextAccentButton
import com.priravik.priravik.feature.chat.ChatActivity
import com.priravik.priravik.feature.core.Presenter
import com.priravik.priravik.feature.onboarding.OnboardingActivity
import com.priravik.priravik.feature.photo.ViewPhotoActivity
import com.priravik.priravik.feature.ticket.TicketActivity
import com.priravik.priravik.feature.tickettypes.TicketTypesFragment
import com.priravik.priravik.feature.trip.call.CallMethodsPanel
import com.priravik.priravik.struct.FieldState as FioField
import com.priravik.priravik.struct.JointTripInfo as JointTrip
import com.priravik.priravik.ui.fragments.FioPanel
import com.priravik.priravik.ui.fragments.SelectSeatsDialogFragment
import com.priravik.tools.StringExtension
import app.domain.CallContact as Contact
import app.domain.CallMethod as ContactMethod
import databinding.ActivityJointTripInfoBinding
import dialog2.AlertDialogBuilder as DialogBuilder
import dialog2.DialogButtonsBuilder as DialogButtons
import dialog2.DialogOptionsBuilder as DialogOptions
import dialog2.defaultDialog
import app.edge.Edge2EdgeCompat
import app.ui.showDialogInActivity
import app.ui.setGone
import app.ui.setInvisible
import app.ui.setOnDebouncedClickListener
import app.ui.setPaddingBottom
import app.ui.setVisible
import app.ui.setVisibleIf
import app.platform.DeeplinkLauncher
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.location2.LocationStateListener
import app.map.marker.MapMarkers as MapDrawing
import app.map.marker.OverlayHolder as MapPanelController
import app.map.marker.MapAnimationTicker as ZoomController
import app.geo2.MapLocation as GeoPoint
import app.geo2.fromLocation
import app.geo2.MapController
import app.geo2.MapViewFactory as MapInitializer
import app.geo2.MapOptions
import app.parameters.DoubleParameterProvider
import app.trip.RouteLineData as RouteData
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import app.result.KeyValue
import kotlin.math.abs
import app.domain.CallContact
import app.geo2.MapEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

class JointTripInfoActivity : JointTripInfoActivityBase(),
    JointTripInfoView, LocationStateListener {

    companion object {
        /**
         * A null trip is sent as id -1L. Both the intent building and startActivity are wrapped in
         * runCatching, so any failure is swallowed.
         */
        fun start(context: Context, trip: JointTrip?) {
            runCatching {
                val intent = Intent(context, JointTripInfoActivity::class.java)
                    .putExtra("extraJointTripId", trip?.id ?: -1L)
                runCatching { context.startActivity(intent) }
            }
        }
    }

    /**
     * Created in onCreate from binding.bottomSheet. Until then it is null, and every use of it is
     * null-safe.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null

    @Inject
    lateinit var presenter: JointTripInfoPresenter

    @Inject
    lateinit var analytics: JointTripTracker

    @Inject
    lateinit var doubleSystemParameterUseCase: DoubleParameterProvider

    @Inject
    lateinit var mapInitializer: MapInitializer

    /**
     * Stays null until createMap's coroutine gets a controller from mapInitializer. refreshMenu
     * uses this null to decide whether it must create the map or only refresh the routes.
     */
    private var map: MapController? = null
    private var zoomButtonsTouch: ZoomController? = null
    private var mapPanelController: MapPanelController? = null
    private lateinit var binding: ActivityJointTripInfoBinding
    /**
     * Set once the user moves or starts touching the map. From then on centerOnRoute stops
     * recentering, unless the caller passes ignoreRouteChange.
     */
    private var initialPositionSet: Boolean = false
    private var selectedRoute: GeoPoint? = null
    private var wasStarted: Boolean = false
    /**
     * Holds the pending timed hide of the progress panel. showLoading and hideProgress remove it
     * before replacing it, so at most one timed hide stays posted.
     */
    private var hideSnackRunnable: Runnable? = null

    /**
     * The last slideOffset reported by the sheet. peekHeight uses it to work out where the sheet
     * currently sits.
     */
    private var sheetOffset: Float = 0f
    /**
     * Keeps the route line last drawn, and routes keeps the marker points last drawn.
     * updateRouteOverlays compares new data against these copies and redraws only what differs.
     */
    private var drawnRoutes = mutableListOf<GeoPoint>()
    private var routes = mutableListOf<GeoPoint>()

    private val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {

        private var initialTop: Int = -1

        // The numbers are BottomSheetBehavior states: 4 is STATE_COLLAPSED, 6 is
        // STATE_HALF_EXPANDED and 3 is STATE_EXPANDED. When the sheet collapses, the map controls
        // slide back in and the footer leaves. When it half-expands or expands, the controls leave
        // and the footer returns. Every other state changes nothing here.
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (4 == newState) {
                // The animation is posted, so it runs after the current layout pass and peekHeight
                // is read then.
                binding.mapControls.root.post { animateSheetUp() }
                animateFooterOut()
            }
            if (6 != newState && 3 != newState) {
                return
            }
            binding.mapControls.root.post { animateZoomOut() }
            showFooter()
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            // initialTop keeps the lowest top (the largest value) the sheet has reached. It starts
            // at -1 and is first set on a slide that happens outside state 2 (STATE_SETTLING).
            // During settling it stays -1, so shift comes out negative and the map does not move.
            val lastTop: Int = this.initialTop
            if (lastTop < 0) {
                val bottomSheetBehavior: BottomSheetBehavior<*>? = this@JointTripInfoActivity.bottomSheetBehavior
                if (bottomSheetBehavior == null || bottomSheetBehavior.getState() != 2) {
                    initialTop = binding.bottomSheet.getTop()
                }
            } else if (lastTop < binding.bottomSheet.getTop()) {
                initialTop = binding.bottomSheet.getTop()
            }
            // Example: initialTop 1500 and a current top of 1100 give a shift of 400, so the map's
            // translationY becomes -200. Because shift / 2 is integer division, a shift of 401
            // gives the same result.
            val shift: Int = initialTop - binding.bottomSheet.getTop()
            if (shift >= 0) {
                // The map follows the sheet at half its speed
                binding.mapPanel.setTranslationY((shift / 2) * -1.0f)
            }
            sheetOffset = slideOffset
        }
    }

    /**
     * Edge2EdgeCompat is built with false. The accessor edgeToEdge() returns this same instance.
     */
    override val edgeCompat = Edge2EdgeCompat(false)

    /**
     * Only Resource and Remote results produce text. Any other result gives an empty string, so
     * the UI can show a blank label instead of failing.
     */
    private fun resolveString(resId: Int): String =
        when (val value = stringManager.resolve(StringRequest.ResourceId(resId))) {
            is StringResult.Resource -> value.value
            is StringResult.Remote -> value.value.toString()
            else -> ""
        }

    /**
     * Coordinates are compared for exact equality, in order. Lists of different lengths are never
     * equal, and two empty lists are equal. Because the sizes are checked first, getOrNull never
     * returns null in the loop.
     */
    private fun routesEqual(first: List<GeoPoint>, second: List<GeoPoint>): Boolean {
        if (first.size != second.size) return false

        var result = true
        first.forEachIndexed { i, point ->
            val other = second.getOrNull(i)
            if (other == null || point.latitude != other.latitude || point.longitude != other.longitude) {
                result = false
            }
        }

        return result
    }

    /**
     * Runs as a coroutine. If the presenter has no route points yet, it returns without a map, so
     * map stays null and the next refreshMenu call tries again. A missing tile source gives empty
     * style URLs, and the camera starts on the first route point at startZoom().
     */
    private fun createMap(onMapLoaded: (() -> Unit)?) = launch {
        val mapProvider = authPresenter.getUserProfile()?.tileSourceInfo

        val firstRoute = presenter.routePoints().firstOrNull() ?: return@launch

        val startPlace = MapOptions(
            mapProvider?.getDayStyleUrl() ?: "",
            mapProvider?.getNightStyleUrl() ?: "",
            MapOptions.CameraPosition.ZoomPoint(firstRoute, startZoom().toFloat())
        )

        // If create returns null, no fields are set and onMapLoaded is not called.
        mapInitializer.create(binding.mapPanel, startPlace)
            ?.let { map ->
                this@JointTripInfoActivity.map = map
                this@JointTripInfoActivity.zoomButtonsTouch = ZoomController(map)
                this@JointTripInfoActivity.mapPanelController =
                    MapPanelController(this@JointTripInfoActivity, this@JointTripInfoActivity)
                binding.bottomSheet.post {
                    // This is posted to the sheet so it runs after layout, when the measured
                    // heights are real. Example for mapOffset: a map 1000 px high with peekHeight
                    // 500 gives 1000 - 300 - 500 = 200.
                    map.showAll(verticalOffset = mapOffset)
                }
                // onMapCreated runs synchronously at this point, before the user-move collector
                // below starts. So its first centerOnRoute still sees initialPositionSet as false.
                onMapLoaded?.invoke()
                // Once the user moves the map, route updates no longer recenter it
                launch {
                    map.userMoves().collect { initialPositionSet = true }
                }
            }
    }

    private fun onMapCreated() {
        // The snow overlay follows the user profile's map flag and defaults to off when the
        // profile or its map is missing.
        refreshRoutes()
        binding.vMapPlaceholder.setGone()
        mapPanelController?.toggleOverlay(
            authPresenter.getUserProfile()?.map?.isSnowEffect() ?: false,
            binding.mapPanel
        )
    }

    private fun refreshRoutes() {
        // The map recenters only if the markers or the route line actually changed. updateLocation
        // runs on every refresh.
        if (updateRouteOverlays(presenter.routePoints(), presenter.routeLine())) {
            centerOnRoute(presenter.routePoints())
        }
        updateLocation()
    }

    /**
     * It returns true when either the markers or the route line changed. Inside this method,
     * routes is the parameter, not the field, so the route line's start and end come from the new
     * points. The cached copies are updated even when map is null.
     */
    private fun updateRouteOverlays(routes: List<GeoPoint>, displayParameters: List<GeoPoint>): Boolean {
        var refreshMapParameters = false
        if (!routesEqual(this.routes, routes)) {
            this.map?.let { MapDrawing.updateRouteMarkers(it, this, routes) }
            this.routes.clear()
            this.routes.addAll(routes)
            refreshMapParameters = true
        }
        if (!routesEqual(drawnRoutes, displayParameters)) {
            this.map?.let {
                MapDrawing.updateRoute(
                    it,
                    this,
                    RouteData(routes.firstOrNull(), routes.lastOrNull(), displayParameters),
                    false
                )
            }
            drawnRoutes.clear()
            drawnRoutes.addAll(displayParameters)
            return true
        }
        return refreshMapParameters
    }

    // Vertical shift that keeps the route centered in the part of the map above the sheet
    private val mapOffset: Int
        get() = binding.mapPanel.measuredHeight - peekHeight * 3 / 5 - binding.mapPanel.measuredHeight / 2

    private val peekHeight: Int
        get() {
            val peekHeight: Int = bottomSheetBehavior?.getPeekHeight() ?: 0
            // Interpolates between the peek height and the full sheet height using
            // sheetOffset. Example: 200 with a height of 1200 at offset 0.5 gives 200 + 1000 * 0.5
            // = 700.
            return (peekHeight.toFloat() + ((binding.bottomSheet.height - peekHeight) * sheetOffset)).toInt()
        }

    /**
     * Reads the MAP_START_ZOOM system parameter and falls back to 17.0. The same value is used for
     * the first camera, for locating the user and for recentering.
     */
    private fun startZoom(): Double = doubleSystemParameterUseCase.getDouble("MAP_START_ZOOM", 17.0)

    private fun noop() {}

    private fun handleContactAction(contact: Contact, dismiss: Boolean) {
        // Only the contact's first method is used, so contact.methods must not be empty, because
        // first() throws on an empty list.
        val method = contact.methods.first()
        // With a confirmation, usage is recorded and the number dialled only after the user
        // confirms in onContactConfirmed. Without one, the action happens right away and usage is
        // recorded straight after. In both cases dismiss marks the feedback as handled
        // immediately.
        if (method.hasConfirmation()) {
            showDialogInActivity(
                Alerts.confirmationDialog(this, method.confirmation, { onContactConfirmed(contact, method) })
            )
        } else {
            // This method type opens an sms: URI with the prefilled body. If no app can handle it,
            // the failure is caught and shown as a snack.
            if (method.type == "sms_emergency_contact") {
                val putExtra = Intent("android.intent.action.VIEW", Uri.parse("sms:${method.phone}"))
                    .putExtra("sms_body", method.smsText)
                runCatching { startActivity(putExtra) }
                    .onFailure {
                        showSnack { message(resolveString(strings.R.string.no_app_for_action)) }
                    }
            } else {
                performContactAction(method)
            }
            presenter.onContactUsed(contact.type, method.type)
        }

        if (dismiss) presenter.onFeedbackHandled()
    }

    private fun onContactConfirmed(contact: Contact, method: ContactMethod) {
        presenter.onContactUsed(contact.type, method.type)
        performContactAction(method)
    }

    private fun animateFooterOut() {
        // The running footer animation is cancelled first, so a show that is still in progress
        // cannot finish after this hide. The footer ends up INVISIBLE rather than GONE, so it
        // keeps its layout size.
        binding.bFooter.animate().cancel()
        binding.bFooter.animate()
            ?.translationY(binding.bFooter.height.toFloat())
            ?.alpha(0f)
            ?.setDuration(150)
            ?.withEndAction { onFooterHidden() }
            ?.start()
    }

    private fun animateZoomOut() {
        binding.mapControls.root
            .animate()
            ?.translationY(binding.mapControls.root.height.toFloat())
            ?.alpha(0f)
            ?.setDuration(150)
            ?.withEndAction { onZoomOutEnd() }
            ?.start()
    }

    /**
     * Returning true on ACTION_DOWN claims the gesture, so ACTION_UP or ACTION_CANCEL arrive here
     * too and can stop the ticker and clear the pressed state. Zoom in starts startPulseLoop,
     * while zoom out starts startTicker. Other actions return false.
     */
    private fun zoomTouch(event: MotionEvent, zoomIn: Boolean): Boolean =
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                if (zoomIn) zoomButtonsTouch?.startPulseLoop() else zoomButtonsTouch?.startTicker()
                if (zoomIn) binding.mapControls.zoomIn.isPressed = true else binding.mapControls.zoomOut.isPressed = true
                true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                zoomButtonsTouch?.stopTicker()
                if (zoomIn) binding.mapControls.zoomIn.isPressed = false else binding.mapControls.zoomOut.isPressed = false
                // After a hold ends, the zoom buttons are brought in line with the map's new zoom.
                map?.let { MapDrawing.updateZoomButtons(it, binding.mapControls.zoomIn, binding.mapControls.zoomOut) }
                true
            }
            else -> false
        }

    private fun shareTrip(activity: JointTripInfoActivity, view: View) {
        // Without a share link nothing is shared. The chooser gets the app name as the subject,
        // and the text comes from the share_joint_trip format filled with the app name and the
        // link, in that order.
        val tripId = activity.presenter.shareLink() ?: return

        val intent = Intent(Intent.ACTION_SEND)
        intent.setType("text/plain")
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.appInfo().appName())

        val message = activity.resolveString(strings.R.string.share_joint_trip)
        val shareTrip = String.format(message, activity.appInfo().appName(), tripId)

        intent.putExtra(Intent.EXTRA_TEXT, shareTrip)
        activity.startActivity(Intent.createChooser(intent, null))
    }

    private fun callDriver(activity: JointTripInfoActivity, view: View) {
        // Like the other click handlers here, this one does nothing while isClickAllowed() is
        // false.
        if (activity.isClickAllowed()) {
            activity.analytics.trackCallClicked()
            CallMethodsPanel.create(
                activity.presenter.callTripId(),
                "driver", DriverCallListener(activity), false
            ).showDialog(activity.supportFragmentManager, "ACTIVITY_DIALOG_TAG")
        }
    }

    /**
     * Only onMethodSelected acts. It sends the chosen contact to handleContactAction; the other
     * callbacks do nothing and isPlaceKnown is always false.
     */
    private class DriverCallListener(private val activity: JointTripInfoActivity) : CallMethodsPanel.PanelListener {
        override fun onMethodSelected(contact: Contact, dismiss: Boolean) {
            activity.handleContactAction(contact, dismiss)
        }

        override fun onDismissed() {}

        override fun onCancel2() {}

        override fun isPlaceKnown(phone: String?): Boolean = false
    }

    private fun openChat(activity: JointTripInfoActivity, view: View) {
        if (activity.isClickAllowed()) {
            Toast.makeText(activity.applicationContext, "Chat", Toast.LENGTH_SHORT).show()
        }
    }

    private fun cancelTrip(activity: JointTripInfoActivity, view: View) {
        if (activity.isClickAllowed()) {
            // The analytics event is sent before the confirmation dialog opens, so it counts taps,
            // not cancellations.
            activity.analytics.trackCancelClicked(activity.presenter.jointTripId(), activity.presenter.seatsCount())
            activity.showDialogInActivity(defaultDialog { buildCancelDialog() })
        }
    }

    private fun DialogBuilder.buildCancelDialog() {
        message(resolveString(strings.R.string.cancel_joint_trip_question))
        options { buildCancelOptions() }
        buttons { buildCancelButtons() }
    }

    private fun DialogOptions.buildCancelOptions() {
        // Dismissing the dialog and pressing "no" send the same analytics event. Only "yes"
        // reaches presenter.cancelTrip.
        onCancel { onCancelTrip() }
    }

    private fun onCancelTrip() {
        analytics.trackCancelDialogBack(presenter.jointTripId())
    }

    private fun DialogButtons.buildCancelButtons() {
        negativeButton(resolveString(strings.R.string.button_no)) { onKeepTrip() }
        positiveButton(resolveString(strings.R.string.button_yes)) { onConfirmCancel() }
    }

    private fun onKeepTrip() {
        analytics.trackCancelDialogBack(presenter.jointTripId())
    }

    private fun onConfirmCancel() {
        // The approval is tracked before the presenter starts the cancellation.
        analytics.trackCancelApproved(presenter.jointTripId(), presenter.seatsCount())
        presenter.cancelTrip()
    }

    private fun onFeedbackClick(activity: JointTripInfoActivity, view: View) {
        if (activity.isClickAllowed()) {
            // Passing true shows the feedback loader in place of the button. refreshMenu leaves
            // the feedback button alone while the loader is visible, so the loader stays up until
            // setButtonEnabled(false).
            activity.setButtonEnabled(true)
            activity.presenter.requestFeedback(activity)
        }
    }

    private fun onReportClick(activity: JointTripInfoActivity, view: View) {
        if (activity.isClickAllowed()) {
            Toast.makeText(activity.applicationContext, "Report trip", Toast.LENGTH_SHORT).show()
        }
    }

    private fun applyWindowInsets(view: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        // The top system-bar inset is applied twice: as the guideline's start and as the map
        // controls' top margin, so both clear the status bar. The insets are returned unconsumed,
        // so other views still receive them.
        val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())

        val layoutParams = view.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.guideBegin = insets.top
        view.layoutParams = layoutParams
        val controls = binding.mapControls.root
        val controlsLayoutParams = controls.layoutParams as ViewGroup.MarginLayoutParams
        controlsLayoutParams.topMargin = insets.top
        controls.layoutParams = controlsLayoutParams

        return windowInsets
    }

    private fun onLocateClick(activity: JointTripInfoActivity, view: View) {
        // Without location permission, or without a cached location, nothing happens. Otherwise
        // the map animates to the user over 1000 ms at startZoom().
        if (activity.checkLocationPermission()) {
            val location: Location? = activity.locationCenter.getCachedLocation()
            location?.let {
                activity.map?.setCenter(fromLocation(it), activity.startZoom().toFloat(), 1000L)
            }
        }
    }

    private fun onBackClick(activity: JointTripInfoActivity, view: View) {
        activity.onBackPressed()
    }

    private fun onPhotoClick(activity: JointTripInfoActivity, view: View) {
        val photoUrl = activity.presenter.driverPhotoFullUrl()

        // The full photo opens only when a full-size URL exists. The driver photo view is passed
        // along with it.
        if (!photoUrl.isNullOrEmpty()) {
            val fullName = activity.presenter.driverName()
            ViewPhotoActivity.start(activity, photoUrl, fullName, activity.binding.ivDriverPhoto)
        }
    }

    private fun onIntentFailed(activity: JointTripInfoActivity, intent: Intent, cause: Throwable?) {
        // It runs when the presenter's job completes for any reason. The cause is ignored and the
        // deferred intent is always handled.
        activity.presenter.handleIntent(intent)
    }

    /**
     * Any failure to dial the method's phone shows the same snack as a missing app; a null method
     * or phone dials nothing.
     */
    private fun performContactAction(method: ContactMethod?) {
        // Uri.encode escapes the phone number before dialling. Any error in the returned Result
        // leads to the same "no app" snack.
        if (DeeplinkLauncher.dialNumber(this, Uri.encode(method?.phone)).exceptionOrNull() != null) {
            showSnack { message(resolveString(strings.R.string.no_app_for_action)) }
        }
    }

    private fun onFooterShown() {
        binding.bFooter.setVisible()
    }

    private fun showFooter() {
        // Nothing is shown when the presenter has no footer. The view becomes visible at the start
        // of the animation, so the slide-in can be seen.
        if (presenter.hasFooter()) {
            binding.bFooter.animate().cancel()
            binding.bFooter.animate()
                ?.translationY(0f)
                ?.alpha(1f)
                ?.setDuration(150)
                ?.withStartAction { onFooterShown() }
                ?.start()
        }
    }

    private fun onFooterHidden() {
        binding.bFooter.setInvisible()
    }

    private fun onSheetShowStart() {
        binding.mapControls.root.setVisible()
    }

    private fun animateSheetUp() {
        // The map controls rise by the current peekHeight, so they sit just above the collapsed
        // sheet.
        binding.mapControls
            .root
            .animate()
            ?.translationY(peekHeight * -1.0f)
            ?.alpha(1f)
            ?.setDuration(150)
            ?.withStartAction { onSheetShowStart() }
            ?.withEndAction { noop() }
            ?.start()
    }

    private fun onZoomOutEnd() {
        binding.mapControls.root.setInvisible()
    }

    fun setTitleText(text: CharSequence?) {
        val titleText = binding.tvStatusMessage
        // A null or empty text hides the status line completely (GONE) instead of leaving an empty
        // gap.
        if (text != null && text.isNotEmpty()) {
            titleText.setVisible()
            titleText.setText(text)
        } else {
            titleText.setGone()
        }
    }

    override fun getContentView(): View {
        // The visible footer is returned when there is one, and the root container otherwise.
        if (binding.bFooter.getVisibility() == View.VISIBLE) {
            return binding.bFooter
        }
        return binding.clRootContainer
    }

    fun edgeToEdge(): Edge2EdgeCompat {
        return edgeCompat
    }

    fun setPhotoDrawable(drawable: Drawable?) {
        // A null drawable means the photo is still loading or failed to load. If the presenter has
        // a photo, the frame shows the loader with the image hidden; if not, the whole frame is
        // removed.
        drawable ?: run {
            if (presenter.hasDriverPhoto()) {
                binding.flDriverPhoto.setVisible()
                binding.ivDriverPhoto.setInvisible()
                binding.pbPhotoLoader.setVisible()
            } else {
                binding.flDriverPhoto.setGone()
            }
            return
        }

        binding.flDriverPhoto.setVisible()
        // setColorFilter(0) applies a fully transparent tint, so the loaded photo shows unchanged.
        binding.ivDriverPhoto.setColorFilter(0)
        binding.ivDriverPhoto.setImageDrawable(drawable)

        // A photo that arrives while the loader is showing cross-fades in: the loader fades out
        // over 250 ms, and the image grows from 0.4x scale, 8 dp lower and transparent, over 250
        // ms after a 150 ms delay. If the loader is not showing, the image simply appears.
        if (binding.pbPhotoLoader.getVisibility() == View.VISIBLE) {
            binding.pbPhotoLoader.animate()?.cancel()
            binding.pbPhotoLoader.animate()
                ?.setDuration(250)
                ?.alpha(0f)
                ?.withEndAction { hidePhotoLoader() }
                ?.start()

            binding.ivDriverPhoto.animate()?.cancel()
            binding.ivDriverPhoto.translationY = ContextExtensions.dpToPx(this, 8).toFloat()
            binding.ivDriverPhoto.scaleX = 0.4f
            binding.ivDriverPhoto.scaleY = 0.4f
            binding.ivDriverPhoto.alpha = 0f
            binding.ivDriverPhoto.setVisible()
            binding.ivDriverPhoto.animate()
                ?.setStartDelay(150)
                ?.setDuration(250)
                ?.alpha(1f)
                ?.scaleX(1f)
                ?.scaleY(1f)
                ?.translationY(0f)
                ?.start()
        } else {
            binding.pbPhotoLoader.setGone()
            binding.ivDriverPhoto.setVisible()
        }
    }

    private fun hidePhotoLoader() {
        binding.pbPhotoLoader.setGone()
        // The alpha is reset to 1 after the fade, so the next time the loader is made visible it
        // is not transparent.
        binding.pbPhotoLoader.alpha = 1f
    }

    private fun updateLocation() {
        val location: Location? = locationCenter.getCachedLocation()
        location?.let {
            map?.updateCurrentLocation(fromLocation(it))
        }
        // The my-location button follows whether the map has a CURRENT_LOCATION marker. It is made
        // INVISIBLE rather than GONE, so the controls layout does not shift.
        val marker = map?.getMarker("CURRENT_LOCATION")
        if (marker != null) {
            binding.mapControls.fabMyLocation.setVisible()
        } else {
            binding.mapControls.fabMyLocation.setInvisible()
        }
    }

    private fun updateMapPadding() {
        val screenLocation1 = IntArray(2) { 0 }
        val screenLocation2 = IntArray(2) { 0 }
        binding.bottomSheet.getLocationOnScreen(screenLocation1)
        binding
            .vPeekLimit
            .getLocationOnScreen(screenLocation2)

        // The peek height is the vertical distance between the sheet's top and vPeekLimit, plus 16
        // dp.
        val topPadding = abs(screenLocation2[1] - screenLocation1[1]) + ContextExtensions.dpToPx(this, 16)
        bottomSheetBehavior?.setPeekHeight(topPadding, false)

        // Measuring with (0, 0) means an unspecified size, so the footer reports the height it
        // needs even while it is invisible.
        binding.bFooter.measure(0, 0)
        val padding = binding.bottomSheet.paddingTop +
                binding.clSheetHeader.measuredHeight +
                binding.bFooter.measuredHeight
        val anchorY = binding.vHalfExpandedLimit.y
        val part = anchorY / binding.clRootContainer.height
        // Example: padding 300 in a sheet 1000 high gives a ratio of 0.3. With part 0.8 the sum
        // 1.1 reaches 0.99, so the ratio becomes 0.19.
        var ratio = padding.toFloat() / binding.bottomSheet.measuredHeight

        if ((ratio + part) >= 0.99f) {
            ratio = 0.99f - part
        }

        // Any ratio outside (0, 1), including NaN or infinity from a sheet whose measured height
        // is 0, falls back to 0.5.
        bottomSheetBehavior?.setHalfExpandedRatio(if (!(ratio > 0f) || !(ratio < 1f)) 0.5f else ratio)
    }

    private fun updateBottomPadding() {
        // This runs from every refreshMenu and once from the footer's first layout, when its
        // measured height first becomes known.
        val isFooterVisible = presenter.hasFooter()
        val paddingDp = 32
        val behavior = bottomSheetBehavior
        // The content keeps 32 dp of bottom padding plus the sheet's expanded offset. The footer
        // height is added only when a footer exists.
        val bottomPadding = ContextExtensions.dpToPx(this, paddingDp)
        if (isFooterVisible) {
            binding.clContent.setPaddingBottom(bottomPadding +
                    binding.bFooter.measuredHeight +
                    (behavior?.getExpandedOffset() ?: 0))
        } else {
            binding.clContent.setPaddingBottom(bottomPadding +
                    (behavior?.getExpandedOffset() ?: 0))
        }
    }

    /**
     * This and dismissRunnable share one rule: the listener, if any, runs and the message is hidden
     * (the screen stays below the one the listener opens), and nothing runs when clicks are not
     * allowed.
     */
    private fun showMessageRunnable(activity: JointTripInfoActivity, onDismissListener: (() -> Unit)?) {
        if (activity.isClickAllowed()) {
            if (onDismissListener != null) {
                onDismissListener.invoke()
            }
            activity.hideProgress()
        }
    }

    private fun dismissRunnable(activity: JointTripInfoActivity, onDismissListener: (() -> Unit)?) {
        if (activity.isClickAllowed()) {
            if (onDismissListener != null) {
                onDismissListener.invoke()
            }
            activity.hideProgress()
        }
    }

    override fun onLocationUpdated(location: Location?) {
        super<LocationStateListener>.onLocationUpdated(location)
        updateLocation()
        if (location != null) {
            binding.mapControls.fabMyLocation.setVisible()
        } else {
            binding.mapControls.fabMyLocation.setInvisible()
        }
    }

    private fun centerOnRoute(routes: List<GeoPoint>, ignoreRouteChange: Boolean = false) {
        val route = routes.firstOrNull() ?: return
        if (!initialPositionSet || ignoreRouteChange) {
            map?.setCenter(route, startZoom().toFloat())
            this.selectedRoute = route
        }
    }

    override fun setScreenResult(code: Int) {
        analytics.trackReservShown(presenter.jointTripId(), code)
    }

    override fun showRoute(name: FioField, surname: FioField, patronymic: FioField) {
        FioPanel.create(
            resolveString(strings.R.string.enter_name),
            name,
            surname,
            patronymic,
            cancelable = true,
            actionButton = resolveString(strings.R.string.save),
            listener = object : FioPanel.Listener {
                override fun onCancel() {
                    super.onCancel()
                }

                override fun onSubmit(fullName: String, name: String, surname: String, typed: Boolean) {
                    this@JointTripInfoActivity.resetState()
                    presenter.saveFio(fullName, name, surname, typed)
                }

                override fun onDismiss() {
                    super.onDismiss()
                }
            },
        ).showDialog(supportFragmentManager, "ACTIVITY_DIALOG_TAG")
    }

    override fun setButtonEnabled(show: Boolean) {
        if (show) {
            binding.fabFeedbackLoader.setVisible()
            binding.fabFeedback.setInvisible()
        } else {
            binding.fabFeedbackLoader.setGone()
            binding.fabFeedback.setVisible()
        }
    }

    override fun setLoading(show: Boolean) {
        binding.pbLoading.setVisibleIf(show)
    }

    override fun showEmptyState() {
        finish()
    }

    override fun showErrorText(text: String?) {
        showSnack { message(text) }
    }

    override fun showLoading(text: String?, mascotBitmap: Bitmap?, duration: Long, onDismissListener: (() -> Unit)?) {
        // The pending timed hide is removed first, so an earlier message's timer cannot hide this
        // one or run its listener.
        binding.progressPanel.progressBar.removeCallbacks(hideSnackRunnable)

        // A new runnable is built for each call, so the listener from this call is the one that
        // runs when the timer fires.
        hideSnackRunnable = Runnable { showMessageRunnable(this, onDismissListener) }

        binding.progressPanel.progressBar.show(this@JointTripInfoActivity, text)
        // With a mascot, hiding is left to replaceMessage's callback, and the timed hide is not
        // posted.
        if (mascotBitmap != null) {
            binding.progressPanel.progressBar.setMascotBitmap(mascotBitmap)
            binding.progressPanel.progressBar
                .replaceMessage(SpannableString(StringExtension.fromHtml(text)), duration) {
                    dismissRunnable(this, onDismissListener)
                }
            return
        }
        // A duration of zero or less keeps the message up until hideProgress is called. A timed
        // message shows at once, also on a panel that was already up.
        if (duration > 0) {
            binding.progressPanel.progressBar.showMessageIfNotEmpty()
            binding.progressPanel.progressBar.postDelayed(hideSnackRunnable, duration)
        }
    }

    override fun hideProgress() {
        // Removing the pending runnable also stops its listener from running later.
        binding.progressPanel
            .progressBar
            .hide(this@JointTripInfoActivity)

        binding.progressPanel
            .progressBar
            .removeCallbacks(hideSnackRunnable)
    }

    override fun refreshMenu() {
        // createMap is asynchronous. Until the map arrives, the calls below update only the sheet.
        if (map == null) {
            createMap { onMapCreated() }
        } else {
            refreshRoutes()
        }

        val shareLink = presenter.shareLink()
        // The share button appears only when there is a non-empty share link, which is also the
        // condition shareTrip needs.
        binding.fabShare.setVisibleIf(!shareLink.isNullOrEmpty())
        binding.vSeatsInfo.setVisibleIf(presenter.showSeatsInfo())

        val routeDistance = presenter.routeInfo()
        if (!routeDistance.isNullOrEmpty()) {
            binding.tvRouteInfo.setVisible()
            binding.tvRouteInfo.text = routeDistance
        } else {
            binding.tvRouteInfo.setGone()
        }

        presenter.loadStatusMessage {
            setTitleText(it)
        }

        val imageLoader = this.imageLoader
        val photoUrl = presenter.driverPhotoUrl()
        val photoView = binding.ivDriverPhoto
        val request = coil.request.ImageRequest.Builder(photoView.context)
        request.data(photoUrl)
        request.diskCacheKey(photoUrl?.toString())
        request.memoryCacheKey(photoUrl?.toString())
        // The view target set here is replaced by the custom target below. The result arrives
        // through setPhotoDrawable, with null on error. The URL string is used as both the disk
        // and memory cache key, and the request follows the view tree's lifecycle.
        val requestBuilder = request.lifecycle(photoView.findViewTreeLifecycleOwner()).target(photoView)
        requestBuilder.target(object : coil.target.Target {
            override fun onSuccess(result: Drawable) {
                setPhotoDrawable(result)
            }

            override fun onStart(placeholder: Drawable?) {}

            override fun onError(error: Drawable?) {
                setPhotoDrawable(null)
            }
        })
        imageLoader.enqueue(requestBuilder.build())

        val waitingTimer = presenter.waitingTime()
        if (waitingTimer != null) {
            binding.tvWaitingTime.text = waitingTimer
            binding.llWaitingTime.setVisible()
        } else {
            binding.llWaitingTime.setGone()
        }

        if (presenter.canCallDriver()) {
            binding.fabCall.setVisible()
            binding.tvCall.setVisible()
        } else {
            binding.fabCall.setGone()
            binding.tvCall.setGone()
        }

        if (presenter.canChatWithDriver()) {
            binding.fabChatToDriver.setVisible()
            binding.flChatToDriverContainer.setVisible()
            binding.tvChatToDriver.setVisible()
            val unread = presenter.unreadMessagesCount()
            // The badge shows the unread count only when it is positive. It is cleared otherwise,
            // and also when chat is not allowed.
            if (unread > 0) {
                BadgeExtensions.showBadge(binding.flChatToDriverContainer, uikit.R.drawable.bg_badge, unread.toString())
            } else {
                BadgeExtensions.hideBadge(binding.flChatToDriverContainer)
            }
        } else {
            binding.fabChatToDriver.setGone()
            binding.flChatToDriverContainer.setGone()
            binding.tvChatToDriver.setGone()
            BadgeExtensions.hideBadge(binding.flChatToDriverContainer)
        }

        if (presenter.canCancel()) {
            binding.fabCancel.setVisible()
            binding.tvCancel.setVisible()
        } else {
            binding.fabCancel.setGone()
            binding.tvCancel.setGone()
        }

        // While the feedback loader is visible, the button's visibility is left as onFeedbackClick
        // set it.
        if (binding.fabFeedbackLoader.getVisibility() != View.VISIBLE) {
            if (presenter.canLeaveFeedback()) {
                binding.fabFeedback.setVisible()
                binding.tvFeedback.setVisible()
            } else {
                binding.fabFeedback.setGone()
                binding.tvFeedback.setGone()
            }
        }

        val routes = presenter.routeAddresses()

        var newViews = false
        // Existing rows are reused when the number of points is unchanged. Otherwise all rows are
        // removed and freshly inflated, then appended in order.
        if (binding.llRoutePoints.childCount != routes.size) {
            newViews = true
            binding.llRoutePoints.removeAllViews()
        }

        for (i in routes.indices) {
            var view: View? = null
            val route = routes.getOrNull(i)

            if (newViews) {
                view = View.inflate(this, jointtrip.R.layout.item_joint_trip_route_point, null)
            } else {
                view = binding.llRoutePoints.getChildAt(i)
            }

            view?.apply {
                findViewById<TextView>(jointtrip.R.id.tv_point_address)?.text = route?.title
                findViewById<TextView>(jointtrip.R.id.tv_point_comment)?.apply {
                    text = route?.comment
                    if (text.isNullOrEmpty().not()) {
                        this.setVisible()
                    } else {
                        this.setGone()
                    }
                }
            }

            var iv_icon: ImageView? = view?.findViewById(jointtrip.R.id.iv_point_icon)
            var iv_line_top: View? = view?.findViewById(jointtrip.R.id.v_line_top)
            var iv_line_bottom: View? = view?.findViewById(jointtrip.R.id.v_line_bottom)

            // The first row has no top line, and has a bottom line only if more points follow. The
            // last row has a top line only. Middle rows have both lines. A single point uses only
            // the first branch.
            when (i) {
                0 -> {
                    iv_line_top?.visibility = View.GONE
                    iv_line_bottom?.visibility = if (routes.size > 1) View.VISIBLE else View.GONE
                    iv_icon?.setColorFilter(androidx.core.content.ContextCompat.getColor(this, palette.R.color.route_start))
                }

                routes.size - 1 -> {
                    iv_line_top?.visibility = View.VISIBLE
                    iv_line_bottom?.visibility = View.GONE
                    iv_icon?.clearColorFilter()
                }

                else -> {
                    iv_line_top?.visibility = View.VISIBLE
                    iv_line_bottom?.visibility = View.VISIBLE
                    iv_icon?.clearColorFilter()
                }
            }

            // A resource of 0 clears the icon. The numbered bitmap below then fills in the middle
            // points. Example with 4 points: rows 0 to 3 show start, "1", "2", finish.
            iv_icon?.setImageResource(
                when (i) {
                    0 -> uikit.R.drawable.ic_route_start
                    (routes.size - 1) -> uikit.R.drawable.ic_route_finish
                    else -> 0
                }
            )

            if ((routes.size > 2) and (i > 0) and (i < routes.size - 1)) {
                iv_icon?.setImageBitmap(
                    MarkerBitmaps.createNumbered(
                        12, androidx.core.content.ContextCompat.getColor(this, palette.R.color.route_intermediate), -1, i.toString(), 9, false, this
                    )
                )
            }

            if (newViews) {
                binding.llRoutePoints.addView(view)
            }
        }

        binding.tvDepartureTime.text = presenter.departureTime()
        binding.tvPrice.text = presenter.price()

        if (presenter.hasFooter()) {
            val payText: CharSequence = if (isPersianLocale()) {
                // In a Persian locale the seat count is shown in Persian digits, with an empty
                // string as the fallback.
                presenter.seatsCount().toString().toPersianDigits() ?: ""
            } else {
                presenter.seatsCount().toString()
            }

            binding.chipSeats.text = payText

            binding.chipSeats.setChipBackgroundColor(
                ColorStateList.valueOf(
                    androidx.core.graphics.ColorUtils.setAlphaComponent(
                        ContextExtensions.resolveColor(this, res.R.attr.colorAccent),
                        26
                    )
                )
            )
            binding.chipSeats.setVisible()
        } else {
            binding.chipSeats.setInvisible()
        }

        val cancelReason = presenter.cancelReason()
        if (!cancelReason.isNullOrEmpty()) {
            binding.tvCancelReason.text = cancelReason
            binding.llCancelReason.setVisible()
        } else {
            binding.llCancelReason.setGone()
        }

        if (presenter.showNotice()) {
            binding.vNotice.setVisible()
        } else {
            binding.vNotice.setGone()
        }

        // With a footer, it is shown only while the sheet is expanded or half expanded. In any
        // other sheet state, or without a footer, it slides out.
        if (presenter.hasFooter()) {
            if (bottomSheetBehavior?.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                showFooter()
            } else if (bottomSheetBehavior?.getState() == BottomSheetBehavior.STATE_HALF_EXPANDED) {
                showFooter()
            } else {
                animateFooterOut()
            }
        } else {
            animateFooterOut()
        }

        updateBottomPadding()
        // This is posted so the peek and half-expanded ratio are worked out from positions
        // measured after this update has been laid out.
        binding.bottomSheet.post { updateMapPadding() }
    }

    override fun setActionsEnabled(value: Boolean) {
        // Only the call button is toggled by this flag.
        binding.fabCall.isEnabled = value
    }

    override fun showTaxiDetails() {
        TicketTypesFragment.newInstance(object : TicketTypesFragment.TicketTypeListener {
            override fun onTicketTypeSelected(type: KeyValue) {
                // The chosen ticket type goes to the presenter, which opens the ticket.
                this@JointTripInfoActivity.presenter.openTicket(this@JointTripInfoActivity, type)
            }
        }).showDialog(supportFragmentManager, "ACTIVITY_DIALOG_TAG")
    }

    override fun showMessage(version: String?) {
        startActivity(OnboardingActivity.createIntent(this, version))
    }

    override fun clearMap() {
        analytics.trackCancelOkClicked(presenter.jointTripId(), presenter.seatsCount())
    }

    override fun showTripStatus(seats: Int) {
        analytics.trackReservDialogOpened(presenter.jointTripId())

        SelectSeatsDialogFragment.newInstance(
            object : SelectSeatsDialogFragment.SeatsCallbacks {
                override fun onSeatsSelected(dialog: DialogInterface?, count: Int) {
                    dialog?.dismiss()
                    this@JointTripInfoActivity.analytics.trackReservOkClicked(this@JointTripInfoActivity.presenter.jointTripId(), count)
                    this@JointTripInfoActivity.presenter.bookSeats(count)
                }

                override fun onCancel(dialog: DialogInterface?) {
                    dialog?.dismiss()
                    this@JointTripInfoActivity.analytics.trackCancelReservDialogClick(this@JointTripInfoActivity.presenter.jointTripId())
                }
            },
            this@JointTripInfoActivity.presenter.availableSeats())
            .showDialog(supportFragmentManager, "ACTIVITY_DIALOG_TAG")
    }

    override fun closeScreen() {
        analytics.trackOrderOpened(presenter.jointTripId())
        // The sheet is expanded only when there is a footer to show. presenter.start also runs
        // here if the activity is already started, since onStart skipped it while the presenter
        // was not yet initialized.
        if (presenter.hasFooter()) {
            bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
        }
        if (isActivityStarted()) {
            processOnStart()
        }
    }

    override fun onStart() {
        super.onStart()
        val corePresenter = this.presenter as? Presenter<*>
        // If the presenter is not initialized yet, starting is left to closeScreen.
        if (corePresenter != null && corePresenter.isInitialized()) {
            processOnStart()
        }
    }

    private fun processOnStart() {
        // Location updates are registered only with permission. presenter.start gets false on the
        // first start and true on every later one.
        if (checkLocationPermission()) {
            locationCenter.register(this)
            launch { locationCenter.start() }
        }
        presenter.start(wasStarted)
        wasStarted = true
    }

    override fun onStop() {
        super.onStop()
        presenter.stop()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        val corePresenter = this.presenter as? Presenter<*>
        // While the presenter's job is active, the intent waits until the job completes. Otherwise
        // it is handled at once.
        if (corePresenter?.job?.isActive == true) {
            (this.presenter as? Presenter<*>)?.job?.invokeOnCompletion { onIntentFailed(this, intent, it) }
        } else {
            this.presenter.handleIntent(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The theme is set before inflation so the inflated views pick it up.
        setTheme(res.R.style.Theme_JointTrip)
        binding = ActivityJointTripInfoBinding.inflate(layoutInflater)
        val root = binding.root
        // When setContentViewSafely returns false, nothing else is set up and the presenter is never
        // initialized.
        if (!this.setContentViewSafely(root)) {
            return
        }

        // A gone progress panel keeps the bounds it was shown with, and the sheet's drag helper, which takes the top
        // child under the finger whatever its visibility, would find it instead of the sheet: gone, it has none.
        root.viewTreeObserver.addOnGlobalLayoutListener {
            // This runs on every global layout and zeroes the panel's bounds only while it is
            // GONE.
            binding.progressPanel.progressBar.takeIf { it.visibility == View.GONE }?.layout(0, 0, 0, 0)
        }

        // The screen stays awake for as long as this window is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        bottomSheetBehavior = BottomSheetBehavior.from(binding.bottomSheet)
        bottomSheetBehavior?.apply {
            // The peek starts at 0 with the sheet collapsed. The real peek is set later by
            // updateMapPadding.
            setPeekHeight(0)
        }
        bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_COLLAPSED)

        // The 64 dp expanded offset leaves room above the fully open sheet and is added to the
        // content's bottom padding.
        bottomSheetBehavior?.setExpandedOffset(ContextExtensions.dpToPx(this, 64))

        bottomSheetBehavior?.addBottomSheetCallback(bottomSheetCallback)

        binding.mapControls.fabMyLocation.setGone()
        binding.mapControls.fabMapOptions.setGone()

        binding.mapControls.zoomIn.setOnTouchListener { _, event -> zoomTouch(event, true) }
        binding.mapControls.zoomOut.setOnTouchListener { _, event -> zoomTouch(event, false) }

        binding.mapControls.fabMyLocation.setOnClickListener { onLocateClick(this, it) }
        binding.ivBack.setOnClickListener { onBackClick(this, it) }

        binding.ratingView.setCallbacks(object : RatingView.RatingListener {
            override fun onRatingChanged(rating: Int) {
                Toast.makeText(this@JointTripInfoActivity.applicationContext, "Open rating screen ${rating}", Toast.LENGTH_SHORT).show()
            }
        })

        binding.flDriverPhoto.setOnClickListener { onPhotoClick(this, it) }
        binding.fabShare.setOnDebouncedClickListener { shareTrip(this, it) }
        binding.fabCall.setOnDebouncedClickListener { callDriver(this, it) }
        binding.fabChatToDriver.setOnDebouncedClickListener { openChat(this, it) }
        binding.fabCancel.setOnDebouncedClickListener { cancelTrip(this, it) }
        binding.fabFeedback.setOnDebouncedClickListener { onFeedbackClick(this, it) }
        binding.bReport.setOnClickListener { onReportClick(this, it) }

        ViewCompat.setOnApplyWindowInsetsListener(binding.glTopInset) { view, insets -> applyWindowInsets(view, insets) }
        ViewCompat.requestApplyInsets(binding.glTopInset)

        binding.bFooter.setCallbacks(object : TextAccentButton.OnSectionClickListener {
            override fun onSectionClick(section: Int) {
                this@JointTripInfoActivity.analytics.trackProceedClick(this@JointTripInfoActivity.presenter.jointTripId())
                this@JointTripInfoActivity.presenter.onFooterButtonClick()
            }
        })

        // The listener removes itself on the first layout, so the bottom padding is updated once,
        // when the footer first has a size.
        binding.bFooter.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                view.removeOnLayoutChangeListener(this)
                this@JointTripInfoActivity.updateBottomPadding()
            }
        })

        @Suppress("UNCHECKED_CAST")
        (this.presenter as Presenter<JointTripInfoView>).attachView(this, this)
        this.presenter.init(this, intent)
    }

    override fun showOrderItems(tripId: Long?, availableTicketTypes: List<KeyValue>?) {
        val panel = CallMethodsPanel.create(
            tripId,
            "feedback",
            object : CallMethodsPanel.PanelListener {
                override fun onMethodSelected(contact: Contact, dismiss: Boolean) {
                    this@JointTripInfoActivity.handleContactAction(contact, dismiss)
                }

                // Closing the panel with a trip id marks the feedback as handled and opens the
                // chat for that trip. Without an id, nothing happens.
                override fun onDismissed() {
                    tripId?.let { id ->
                        this@JointTripInfoActivity.presenter.onFeedbackHandled()
                        ChatActivity.start(this@JointTripInfoActivity, id)
                    }
                }

                override fun onCancel2() {
                    // The ticket screen opens only when a ticket type with key "6" is available.
                    availableTicketTypes?.find { it.key == "6" }?.let { ticketType ->
                        TicketActivity.startNew(this@JointTripInfoActivity, tripId, ticketType, true)
                    }
                }

                override fun isPlaceKnown(phone: String?): Boolean {
                    return false
                }
            },
            true)

        panel.showDialog(supportFragmentManager, "ACTIVITY_DIALOG_TAG")
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter's job is cancelled before destroy() is called.
        val corePresenter = this.presenter as? Presenter<*>
        corePresenter?.job?.cancel()
        this.presenter.destroy()
    }

    private fun observeMapEvents(scope: CoroutineScope, controller: MapController) {
        scope.launch {
            // collectLatest handles each map event as it arrives. The start of a touch stops
            // auto-centering, and its end stores the map's centre in selectedRoute.
            controller.getEvents().collectLatest {
                when (it) {
                    MapEvent.OnInteractionBegin -> initialPositionSet = true
                    MapEvent.OnInteractionEnd -> selectedRoute = map?.center
                    else -> {}
                }
            }
        }
    }

    private inner class CallPanelListener : CallMethodsPanel.PanelListener {
        override fun onCancel2() {
        }

        override fun onDismissed() {
        }

        /**
         * The approval is tracked before the contact action runs.
         */
        override fun onMethodSelected(callContact: CallContact, selected: Boolean) {
            analytics.trackCallApproved(callContact)
            handleContactAction(callContact, selected)
        }

        override fun isPlaceKnown(placeId: String?): Boolean {
            return false
        }
    }
}
