package com.priravik.priravik.feature.trip

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.Build
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import app.analytics5.OrderUidListener
import app.analytics5.TripScreenListener
import app.domain.CallContact
import app.domain.CallMethod
import app.dto6.OrderStatus
import app.dto6.Pay2Driver
import app.dto6.PayCommand
import com.priravik.feature.widget.TextAccentButton
import com.priravik.priravik.feature.trip.pay.Pay2DriverPanel
import app.dto6.ServiceDialog
import app.geo2.MapController
import app.logging.logErrorWithThrowable
import app.network.KeyValuePair
import app.result.KeyValue
import app.trip.cancel.TripWaitOption
import app.geo2.MapViewFactory
import app.itinerary.RoutePointAdapter
import app.mapping.EntityMapper
import app.platform.DeeplinkLauncher
import app.route.RoutePoint
import app.offers2.OffersAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import com.priravik.priravik.feature.chat.ChatActivity
import com.priravik.priravik.feature.edittrip.EditTripActivity
import com.priravik.priravik.feature.joint_trip.Alerts
import com.priravik.priravik.feature.options.EditTextOptionPanel
import com.priravik.priravik.feature.options.recreate.RecreateOptionsDialog
import app.map.marker.DriverMarkersUpdater
import app.parameters.DoubleParameterProvider
import app.trip.AnimationStep
import app.trip.HandleTripData
import app.trip.RideIntentParser
import app.trip.TripMapData
import app.ui.setVisibleIf
import app.ui.showDialogInActivity
import coil.request.ImageRequest
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.snackbar.Snackbar
import com.priravik.priravik.feature.trip.call.CallMethodsPanel
import com.priravik.priravik.feature.trip.cancel.CancelReasonsPanel
import com.priravik.priravik.feature.trip.cancel.penalty.CancelTripPenaltyActivity
import com.priravik.priravik.feature.trip.cancel.prepare.CancelAction
import com.priravik.priravik.feature.trip.cancel.prepare.PrepareCancelTripPanel
import com.priravik.priravik.feature.trip.review.ReviewTripActivity
import com.priravik.priravik.feature.trip.speedup.SpeedUpSearchPanel
import com.priravik.priravik.feature.trip.wait_driver_offer.WaitDriverOfferPanel
import com.priravik.priravik.feature.trip.wait_driver_offer.WaitTimeNotificationPanel
import com.priravik.priravik.ui.fragments.SuggestCardPaymentPanel
import franchise.banner.BannerState
import franchise.banner.FranchiseBannerTripViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import model.PenaltyInfo
import interactor.PaymentInteractor
import trip.waitoffer.WaitDriverOffersViewModel
import ui.binding2.OrderScreenBinding
import res.R.drawable as DrawableRes

/**
 * The screen of one trip (the "ride_id" extra): its status, the driver, the map with the driver and
 * the actions on the trip (cancel, change options, speed up the search, receipt).
 */
class TripActivity : HiltTripActivity(), CancelReasonsPanel.Listener, OffersAdapter.OfferListener,
    Pay2DriverPanel.CommandListener, CallMethodsPanel.PanelListener {

    @Inject
    lateinit var doubleSystemParameterUseCase: DoubleParameterProvider

    @Inject
    lateinit var analytics: PaymentInteractor

    @Inject
    lateinit var mapInitializer: MapViewFactory

    @Inject
    lateinit var tripAnalytics: TripScreenListener

    @Inject
    lateinit var navigator: OrderUidListener

    internal lateinit var binding: OrderScreenBinding

    private val viewModel: TripViewModel by ViewModelLazy(TripViewModel::class, StoreOwner(this), DefaultFactoryOwner(this), ExtrasOwner(null, this))

    private val offersViewModel: WaitDriverOffersViewModel by ViewModelLazy(WaitDriverOffersViewModel::class, OffersStoreOwner(this), OffersDefaultFactoryOwner(this), OffersExtrasOwner(null, this))

    private val bannerViewModel: FranchiseBannerTripViewModel by ViewModelLazy(FranchiseBannerTripViewModel::class, BannerStoreOwner(this), BannerDefaultFactoryOwner(this), BannerExtrasOwner(null, this))

    var mapView: MapController? = null
        private set

    var mapHelper: DriverMarkersUpdater? = null
        private set

    var bottomSheetBehavior: BottomSheetBehavior<View>? = null
        private set

    /** The zoom the camera uses when it follows a point of the trip. */
    val startZoom: Float
        get() = doubleSystemParameterUseCase.getDouble("TRIP_MAP_START_ZOOM", 16.0).toFloat()

    // The options dialog that is open on the trip, if any.
    private var optionsDialog: DialogFragment? = null

    private var tripSnackbar: Snackbar? = null

    private val arlCancelTripPenalty = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        lifecycleScope.launch { cancelTripPenaltyCoroutine(this@TripActivity) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // A link (openorder, tip, call, …) names the trip by its id parameter instead of the extra.
        intent.putExtra("ride_id", RideIntentParser.getRideId(intent))
        super.onCreate(savedInstanceState)

        binding = OrderScreenBinding.inflate(layoutInflater)
        if (!setContentViewSafely(binding.root)) {
            return
        }

        bottomSheetBehavior = runCatching { BottomSheetBehavior.from<View>(binding.sheetInclude.root) }.getOrNull()
        if (intent.getBooleanExtra("collapse_bottom_sheet", false)) {
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
        }
        navigator.onTripUid(viewModel.lastUpdateTime)

        binding.fabRefresh.setOnClickListener { viewModel.refresh() }
        binding.buttonSecondary.setOnClickListener { showSpeedUpSearch() }
        binding.buttonTertiary.setOnClickListener { sendReceipt() }
        // With a driver on the way the cancel preview comes first; its "cancel anyway" goes on to the reasons.
        binding.buttonPrimaryMain.setOnClickListener {
            if (viewModel.trip.title == "DRIVER_SET") {
                showDialogFragment(supportFragmentManager, PrepareCancelTripPanel.newInstance(viewModel.trip.id), PREPARE_CANCEL_TAG)
            } else {
                lifecycleScope.launch { viewModel.showCancelReasons(showProgess = true, showDialog = true) }
            }
        }
        supportFragmentManager.setFragmentResultListener(PrepareCancelTripPanel.RESULT_KEY, this) { _, result ->
            when (result.getInt(PrepareCancelTripPanel.EXTRA_RESULT)) {
                CancelAction.ShowCancelReasons.code -> lifecycleScope.launch { viewModel.showCancelReasons(showProgess = true, showDialog = true) }
                CancelAction.CancelTrip.code, CancelAction.CancelTestOrder.code -> viewModel.cancelTrip(null)
                CancelAction.EditTrip.code -> startActivity(EditTripActivity.createEditTripIntent(this, viewModel.trip.id, null, false))
            }
        }
        // The trip's ways to pay the driver (Pay2Driver: its button name and commands).
        binding.primaryButton.setCallbacks(object : TextAccentButton.OnSectionClickListener {
            override fun onSectionClick(idx: Int) {
                viewModel.trip.pay2Driver?.let {
                    showDialogFragment(supportFragmentManager, Pay2DriverPanel.newInstance(it, this@TripActivity), PAY_TO_DRIVER_TAG)
                }
            }
        })
        binding.fabEdit.setOnClickListener {
            startActivity(EditTripActivity.createEditTripIntent(this, viewModel.trip.id, null, false))
        }
        // The ways to reach the driver: the call methods, joined as the intercity ride joins them, and the ride's chat.
        binding.fabCall.setOnClickListener {
            showDialogFragment(supportFragmentManager, CallMethodsPanel.create(viewModel.trip.id, "driver", this), CALL_METHODS_TAG)
        }
        binding.fabSecondary.setOnClickListener { ChatActivity.start(this, viewModel.trip.id) }
        binding.routeList.layoutManager = LinearLayoutManager(this)

        // The drivers' offers for the trip, each with its accept and decline buttons.
        val (serverBase, deviceBase) = viewModel.offersTimeBase()
        val offersAdapter = OffersAdapter(this, emptyList(), this, serverBase, deviceBase)
        binding.recyclerSecondary.layoutManager = LinearLayoutManager(this)
        binding.recyclerSecondary.adapter = offersAdapter
        viewModel.offers.observe(this) { offersAdapter.setOffers(it) }

        viewModel.tripLive.observe(this, ::handleTrip)
        viewModel.loadingLive.observe(this, Observer(LoadingPanelRef(this)))
        viewModel.cancelLoaderLive.observe(this, Observer(CancelLoaderRef(this)))
        viewModel.feedbackLoaderLive.observe(this, Observer(FeedbackLoaderRef(this)))
        viewModel.selectedTicketType.observe(this, Observer(CountNewMessageRef(this)))
        viewModel.servicesLive.observe(this, Observer(ServicesButtonsRef(this)))
        viewModel.penalty.observe(this, Observer(CancelTripPenaltyRef(this)))
        viewModel.message.observe(this) { text -> showSnackbar { message(text) } }
        viewModel.cancelReasons.observe(this) { tripId ->
            showDialogFragment(supportFragmentManager, CancelReasonsPanel.newInstance(tripId, this), CANCEL_REASONS_TAG)
        }

        offersViewModel.handleIntent(intent)
        offersViewModel.tripLiveData.observe(this) { offer ->
            if (offer != null) {
                showDialogFragment(supportFragmentManager, WaitDriverOfferPanel.newInstance(offer), WAIT_DRIVER_OFFER_TAG)
            }
        }
        viewModel.suggestCards.observe(this) { data ->
            showDialogFragment(supportFragmentManager, SuggestCardPaymentPanel.newInstance(data.tripUid, data.cards), SUGGEST_CARD_TAG)
        }
        supportFragmentManager.setFragmentResultListener("DEFAULT_BANK_CARD_KEY", this) { _, result ->
            viewModel.setDefaultBankCard(result.get("PAYMENT_ID_VALUE") as? Int, result.get("BINDING_ID_VALUE") as? Long)
        }
        viewModel.showDialog.observe(this) { show ->
            if (show) {
                showDialogFragment(supportFragmentManager, WaitTimeNotificationPanel(), WAIT_TIME_TAG)
            }
        }

        binding.franchiseBanner.setOnCloseClickListener { bannerViewModel.dismiss() }
        binding.franchiseBanner.setOnClickListener { bannerViewModel.emitLink() }
        bannerViewModel.state.observe(this) { state ->
            when (state) {
                BannerState.SHOW -> binding.franchiseBanner.setVisibleIf(true)
                BannerState.HIDE -> binding.franchiseBanner.setVisibleIf(false)
                BannerState.DISMISS -> binding.franchiseBanner.animateOut()
            }
        }
        bannerViewModel.message.observe(this) { link -> handleIntent(Intent(Intent.ACTION_VIEW, Uri.parse(link))) }

        lifecycleScope.launch {
            viewModel.flow.filterNotNull().collect { handleMapData(it) }
        }
    }

    override fun onDestroy() {
        tripSnackbar?.dismiss()
        super.onDestroy()
    }

    fun getTripController(): TripViewModel = viewModel

    /** The payment to the driver of the shown trip, for the analytics of its screens. */
    fun getTripSource(): Pay2Driver? = viewModel.trip.pay2Driver

    fun hasExtra(name: String): Boolean = intent?.hasExtra(name) == true

    /** Opens the started activity; false when no application can handle the intent. */
    fun handleIntent(intent: Intent): Boolean = runCatching { startActivity(intent) }.isSuccess

    fun handleTrip(data: HandleTripData) {
        applyTripStatus(data.trip)
        bannerViewModel.onTripChanged(data.trip)
        // The driver and the car, once the trip has a driver (without a plate picture, its placeholder).
        if (data.trip.driver != null) {
            imageLoader.enqueue(ImageRequest.Builder(this).data(data.trip.plate?.pictureUrl ?: DrawableRes.ic_driver).placeholder(DrawableRes.ic_driver)
                .target(BitmapTarget(imageLoader, imageLoader, data.trip, this)).build())
        }
        if (data.statusWasChanged && data.trip.closed) {
            navigator.onCompleteOrder(data.trip.id)
            showStoreReview()
            // A finished ride that may still be rated asks for its rating.
            if (data.trip.allowReview) {
                ReviewTripActivity.start(this, data.trip.id, true)
            }
        }
    }

    fun applyTripStatus(status: OrderStatus) {
        // The status in the server's words (its Status), the car's number put for #plate#.
        binding.titleText.text = status.buildPlateText(this, null)
        binding.subtitleText.text = status.statusShort
        // The ride's route, its date under the last point, and its price.
        binding.routeList.adapter = RoutePointAdapter(status.routePoints.filterNotNull().map {
            RoutePoint(EntityMapper.toEntity(it).formatAddress().orEmpty(), it.comment.orEmpty())
        }, status.dateEx.orEmpty())
        binding.textTrip.text = status.priceString
        binding.buttonPrimaryMain.setVisibleIf(status.allowCancel)
        binding.fabEdit.setVisibleIf(status.allowEditOrder == true)
        binding.primaryButton.setVisibleIf(status.pay2Driver != null)
        binding.primaryButton.setSectionText(0, status.pay2Driver?.buttonName)
        // The server's enableReceipt flag is kept in isArchived.
        binding.buttonTertiary.setVisibleIf(status.isArchived == 1)
    }

    internal fun handleMapData(data: TripMapData): Job = lifecycleScope.launch {
        val controller = mapView ?: mapInitializer.create7(binding.frameBody, data.mapOptions)?.also { created ->
            mapView = created
            mapHelper = DriverMarkersUpdater(this@TripActivity, Build.VERSION.SDK_INT >= Build.VERSION_CODES.P, created)
            launch { created.getEvents().collect { mapManagerStateCoroutine(this@TripActivity, it) } }
        } ?: return@launch
        mapHelper?.updateDrivers(data.driversPositions)
        data.currentDriverPosition?.let { controller.setCenter(it.location, startZoom, null) }
    }

    fun handleMapFocus(step: AnimationStep) {
        lifecycleScope.launch {
            when (step) {
                is AnimationStep.Point -> mapFocusCoroutine(this@TripActivity, step)
                is AnimationStep.Box -> mapView?.zoomToBox(step.box, step.durationMillis)
            }
        }
    }

    fun onMapInteractionBegin() {
        tripSnackbar?.dismiss()
    }

    fun updateDriverState(enabled: Boolean, categoryCode: String?) {
        binding.fabMap.isEnabled = enabled
        binding.fabMap.contentDescription = categoryCode
    }

    fun setMapController(dialog: DialogFragment?) {
        optionsDialog = dialog
    }

    fun setSnackbar(snackbar: Snackbar?) {
        tripSnackbar?.dismiss()
        tripSnackbar = snackbar
    }

    fun openTripPanel(message: String, buttonText: String?, onClick: (suspend () -> Unit)?, duration: Int?, tag: String?) {
        if (tag == null || !isDialogShowing(tag)) {
            setSnackbar(showSnackbar {
                message(message)
                duration?.let { duration(it) }
                if (buttonText != null && onClick != null) {
                    setButton(buttonText, onClick)
                }
            })
        }
    }

    fun showDriverSnack(details: String?, metaInfo: String?, plateText: SpannableString, plate: String) {
        binding.textPrimary.text = details
        binding.textSecondary.text = metaInfo ?: plate
        binding.textLabelOne.text = plateText
    }

    fun onDetailsToggled(entered: Boolean) {
        binding.frameAvatar.setVisibleIf(!entered)
    }

    fun showDialogFragment(fragmentManager: FragmentManager, dialog: DialogFragment, tag: String) {
        if (!isDialogShowing(tag)) {
            showDialogSafely(fragmentManager, dialog, tag)
        }
    }

    fun toggleCancelLoader(show: Boolean) {
        binding.progressWait.setVisibleIf(show)
        binding.buttonPrimaryMain.isEnabled = !show
    }

    fun toggleFeedbackLoader(show: Boolean) {
        binding.progressSecondary.setVisibleIf(show)
    }

    fun loadingPanel(show: Boolean) {
        binding.frameLoading.setVisibleIf(show)
    }

    fun showCountNewMessage(count: Int) {
        binding.textCounter.text = count.toString()
        binding.textCounter.setVisibleIf(count > 0)
    }

    fun showServicesButtons(items: List<ServiceDialog>) {
        binding.chipFirst.setVisibleIf(items.isNotEmpty())
        binding.chipFirst.text = items.firstOrNull()?.title
        binding.chipFirst.setOnClickListener {
            lifecycleScope.launch { suggestionTypeSelectedCoroutine(this@TripActivity, items.firstOrNull()) }
        }
        binding.chipSecond.setVisibleIf(items.size > 1)
        binding.chipSecond.text = items.getOrNull(1)?.title
        binding.chipSecond.setOnClickListener {
            lifecycleScope.launch { suggestionTypeSelectedCoroutine(this@TripActivity, items.getOrNull(1)) }
        }
    }

    /**
     * Shows the details of the chosen option chip and opens its options: one option in its own
     * editor, several in the options dialog; a null dialog clears them.
     */
    suspend fun awaitChipDetails(dialog: ServiceDialog?) {
        binding.chipFirst.isChecked = dialog?.isSelected == true
        binding.chipFirst.isEnabled = dialog?.isEnabled != false
        val copy = dialog?.clone()?.takeIf { !it.options.isNullOrEmpty() } ?: return
        val panel = copy.options?.singleOrNull()?.let { option ->
            EditTextOptionPanel.createInstance(option, true, EditTextOptionListener(option, this, copy), copy.title)
        } ?: RecreateOptionsDialog(RecreateOptionsListener(this, copy))
        setMapController(panel)
        showDialogFragment(supportFragmentManager, panel, OPTIONS_TAG)
    }

    fun showCancelTripPenalty(info: PenaltyInfo) {
        arlCancelTripPenalty.launch(CancelTripPenaltyActivity.createIntent(this, info))
    }

    override fun onCommand(command: PayCommand) {
        when (command.type) {
            PayCommand.PayCommandType.PAID_TYPE -> viewModel.orderPaid()
            PayCommand.PayCommandType.COPY_PHONE_TYPE -> getSystemService(ClipboardManager::class.java)
                ?.setPrimaryClip(ClipData.newPlainText(command.text, command.bankPhone))
            PayCommand.PayCommandType.SMS_TYPE ->
                handleIntent(Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:${command.bankPhone}")).putExtra("sms_body", command.command))
            PayCommand.PayCommandType.USSD_TYPE -> handleIntent(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(command.command))))
            null -> Unit
        }
    }

    // As the intercity ride answers them: a method with a confirmation asks first, the emergency
    // contact's method writes an SMS, the others dial; every picked method is recorded (CallTo).
    override fun onMethodSelected(contact: CallContact, writeTicket: Boolean) {
        val method = contact.methods.firstOrNull() ?: return
        if (method.hasConfirmation()) {
            showDialogInActivity(Alerts.confirmationDialog(this, method.confirmation) {
                viewModel.selectCallMethod(contact.type, method.type)
                dial(method)
            })
        } else {
            if (method.type == "sms_emergency_contact") {
                if (!handleIntent(Intent(Intent.ACTION_VIEW, Uri.parse("sms:${method.phone}")).putExtra("sms_body", method.smsText))) {
                    showSnackbar { message(getString(strings.R.string.no_app_for_action)) }
                }
            } else {
                dial(method)
            }
            viewModel.selectCallMethod(contact.type, method.type)
        }
    }

    private fun dial(method: CallMethod) {
        if (DeeplinkLauncher.dialNumber(this, method.phone).isFailure) {
            showSnackbar { message(getString(strings.R.string.no_app_for_action)) }
        }
    }

    override fun onDismissed() = Unit

    override fun onCancel2() = Unit

    override fun isPlaceKnown(place: String?): Boolean = false

    override fun onOfferAccepted(offerId: String) = viewModel.acceptOffer(offerId)

    override fun onOfferDeclined(offerId: String) = viewModel.declineOffer(offerId)

    override fun onOfferExpired(offerId: String) = viewModel.dropOffer(offerId)

    override fun onReasonPicked(data: KeyValue) {
        viewModel.cancelTrip(KeyValuePair(data.key, data.value))
    }

    override fun onCustomReasonEntered(reason: String?) {
        // A null reason comes from a failed load of the reasons: the trip stays as it is.
        if (reason != null) {
            viewModel.cancelTrip(KeyValuePair(null, reason))
        }
    }

    override fun onCancelConfirmed(type: TripWaitOption?, data: Any?) {
        // The user keeps the trip: raising the price opens the speed-up, the other choices reload it.
        when (type) {
            TripWaitOption.IncreasePrice -> showSpeedUpSearch()
            else -> viewModel.refresh()
        }
    }

    // The store's review prompt after a finished trip; the review flow is released once it ends.
    private fun showStoreReview() {
        lifecycleScope.launch {
            if (analytics.isAvailable()) {
                analytics.launchReview(this@TripActivity, { analytics.destroy() }, { error, _ ->
                    error?.let { logErrorWithThrowable(it) }
                    analytics.destroy()
                })
            }
        }
    }

    private fun sendReceipt() {
        lifecycleScope.launch {
            val response = viewModel.sendReceipt() ?: return@launch
            SendReceiptCoroutine(response, true, this@TripActivity)(0)
        }
    }

    private fun showSpeedUpSearch() {
        lifecycleScope.launch {
            viewModel.speedUpSearch()?.let {
                showDialogFragment(supportFragmentManager, SpeedUpSearchPanel.newInstance(it), SPEED_UP_TAG)
            }
        }
    }

    companion object {
        private const val PAY_TO_DRIVER_TAG = "PAY_TO_DRIVER_TAG"
        private const val WAIT_DRIVER_OFFER_TAG = "WAIT_DRIVER_OFFER_TAG"
        private const val WAIT_TIME_TAG = "WAIT_TIME_TAG"
        private const val SPEED_UP_TAG = "SPEED_UP_TAG"
        private const val CANCEL_REASONS_TAG = "CANCEL_REASONS_TAG"
        private const val PREPARE_CANCEL_TAG = "PREPARE_CANCEL_TAG"
        private const val OPTIONS_TAG = "OPTIONS_TAG"
        private const val SUGGEST_CARD_TAG = "SUGGEST_CARD_TAG"
        private const val CALL_METHODS_TAG = "CALL_METHODS_TAG"
    }
}
