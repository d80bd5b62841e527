package com.priravik.priravik.feature.trip

import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.dto6.OrderStatus
import app.dto6.ServiceDialog
import app.chat.repository2.IntStore
import app.chat.usecase.CallToUseCase
import app.network.KeyValuePair
import app.notification.Notification
import app.parameters.BooleanParameterProvider
import app.parameters.ExtraParameterProvider
import adapters.SuggestedCardItem
import app.result.Result
import app.trip.HandleTripData
import app.trip.TripMapData
import app.trip.usecase.GetTripCancelPenaltyUseCase
import app.usecase.GetOrderActionsUseCase
import app.usecase2.ShowTimeToGoOutNotificationUseCase
import auction.AcceptAuctionOfferUseCase
import auction.CancelAuctionOfferUseCase
import auction.ObserveAuctionOffersUseCase
import auction.RejectAuctionOfferUseCase
import auction2.AuctionOffer
import com.priravik.priravik.api.PriravikApi
import com.priravik.priravik.domain.interactor.TripInteractor
import com.priravik.priravik.domain.interactor.TripsInteractor
import com.priravik.priravik.domain.interactor.TripsListener
import com.priravik.priravik.struct.TripBase
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.feature.trip.speedup.SpeedUpMode
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.ResponseMessage
import com.priravik.priravik.struct.SpeedUpResponse
import com.priravik.priravik.struct.WaitTimeNotificationData
import com.google.gson.Gson
import config.value.valueOrEmpty
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import model.PenaltyInfo
import payment.FetchPaymentMethodsUseCase
import payment.SetDefaultBankCardUseCase
import ui.widgets.ObservableLiveData

/**
 * State of the trip screen: the trip with id [lastUpdateTime] (the "ride_id" extra), its map data,
 * the driver offers, the loaders and the actions the screen sends for it.
 */
@HiltViewModel
class TripViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    @ApplicationContext val context: Context,
    val settingsInteractor: TripInteractor,
    private val authInteractor: TripsInteractor,
    private val api: PriravikApi,
    private val getTripCancelPenaltyUseCase: GetTripCancelPenaltyUseCase,
    val showTimeToGoOutNotificationUseCase: ShowTimeToGoOutNotificationUseCase,
    private val observeAuctionOffersUseCase: ObserveAuctionOffersUseCase,
    private val acceptAuctionOfferUseCase: AcceptAuctionOfferUseCase,
    private val rejectAuctionOfferUseCase: RejectAuctionOfferUseCase,
    private val cancelAuctionOfferUseCase: CancelAuctionOfferUseCase,
    private val getOrderActionsUseCase: GetOrderActionsUseCase,
    private val getObjectSystemParameterUseCase: ExtraParameterProvider,
    getBooleanSystemParameterProvider: BooleanParameterProvider,
    private val fetchPaymentMethodsUseCase: FetchPaymentMethodsUseCase,
    private val setDefaultBankCardUseCase: SetDefaultBankCardUseCase,
    private val unreadCounts: IntStore,
    private val callToUseCase: CallToUseCase,
) : BaseViewModel() {

    /** The id of the trip shown; -1 when the screen was opened without one. */
    val lastUpdateTime: Long = savedStateHandle.get<Long>("ride_id") ?: -1L

    /** The last state of the trip; an empty order until the first load. */
    var trip: OrderStatus = OrderStatus()
        private set

    internal val flow = MutableStateFlow<TripMapData?>(null)

    val tripLive = MutableLiveData<HandleTripData>()
    val distanceWaitLiveData = MutableLiveData<Pair<Boolean, Boolean>>()
    val loadingLive = MutableLiveData<Boolean>()
    val cancelLoaderLive = MutableLiveData<Boolean>()
    val feedbackLoaderLive = MutableLiveData<Boolean>()
    val selectedTicketType = MutableLiveData<Int>()
    val showDialog = MutableLiveData<Boolean>()
    val servicesLive = MutableLiveData<List<ServiceDialog>>()

    private val offersMutable = MutableLiveData<List<AuctionOffer>>()
    val offers: LiveData<List<AuctionOffer>> get() = offersMutable

    private val mapZoomMutable = MutableLiveData<Double?>()
    val mapZoom: LiveData<Double?> get() = mapZoomMutable

    private val penaltyEvent = ObservableLiveData<PenaltyInfo>()
    val penalty: LiveData<PenaltyInfo> get() = penaltyEvent

    private val cancelReasonsEvent = ObservableLiveData<Long>()
    val cancelReasons: LiveData<Long> get() = cancelReasonsEvent

    private val messageEvent = ObservableLiveData<String>()
    val message: LiveData<String> get() = messageEvent

    // While the driver is searched for, the rider is asked once which bank card pays.
    private val bankCardSelectionPolicy = BankCardSelectionPolicy(getBooleanSystemParameterProvider)

    private val suggestCardsEvent = ObservableLiveData<SuggestPayByCardPanelData>()
    val suggestCards: LiveData<SuggestPayByCardPanelData> get() = suggestCardsEvent

    // Tags of the trip notifications still allowed; a Disallow notification removes its tag.
    private val tags = mutableSetOf<String>()

    // Every tag ever allowed: a tag is allowed once, so a shown notification stays shown.
    private val seenTags = mutableSetOf<String>()

    // The wait for the time-to-go-out panel of the trip's current arrival.
    private var waitTimeJob: Job? = null

    private var editJob: Job? = null

    // The trip's changes that the order socket brings (status/set, status_all_v1).
    private val tripsObserver = object : TripsListener {
        override fun onTripsChanged(trips: List<TripBase>?) {
            val changed = trips?.firstOrNull { it is OrderStatus && it.id == lastUpdateTime } as? OrderStatus ?: return
            launch { applyTrip(changed) }
        }
    }

    init {
        settingsInteractor.addTripsUpdatesObserver(tripsObserver)
        launch(HideFlagHandler(this)) {
            loadingLive.value = true
            LoadTripContinuation(this@TripViewModel)()?.let { applyTrip(it) }
            loadingLive.value = false
        }
        // The drivers' offers that the order socket brings (offer add/del).
        launch { observeAuctionOffersUseCase().collect { StartViewingTripContinuation(this@TripViewModel)(it) } }
        // The trip's notifications already shown (the tracking service's or this screen's).
        launch { getOrderActionsUseCase(lastUpdateTime).collect { TripListContinuation(this@TripViewModel)(it) } }
        // The driver's messages in the ride's chat not read yet (the chat's short messages).
        launch { unreadCounts.getIntFlow(lastUpdateTime).collect { IntStateContinuation(this@TripViewModel)(it) } }
    }

    private fun applyTrip(status: OrderStatus) {
        val old = trip
        trip = status
        val tag = "${status.arrive}wait_time_notification"
        if (seenTags.add(tag)) {
            tags.add(tag)
        }
        servicesLive.value = status.servicesDialogs.orEmpty()
        tripLive.value = HandleTripData(status, old, old.statusShort != status.statusShort, false,
            authInteractor.getUserInfo()?.email.orEmpty(), false, false, false)
        launch { PaymentStateContinuation(this@TripViewModel)(tripLive.value ?: return@launch) }
        if (status.isEntered() && bankCardSelectionPolicy.shouldRequestBankCard()) {
            bankCardSelectionPolicy.suppress()
            launch(HideFlagHandler(this)) { suggestBankCards(status) }
        }
        // While the driver is on the way the panel tells the waiting terms shortly before the arrival.
        waitTimeJob?.cancel()
        val waitTime = waitTimeData()
        if (status.isDriverSet() && waitTime != null) {
            waitTimeJob = launch { UpdateWaitTimeInfoContinuation(status, waitTime, this@TripViewModel)() }
        }
    }

    // The rider's bank cards for the trip, the default one active; nothing when there is none.
    private suspend fun suggestBankCards(status: OrderStatus) {
        val methods = fetchPaymentMethodsUseCase.fetch(status.id, status.tariffs, null).getOrNull() ?: return
        val cards = methods.flatMap { method ->
            method.cards.map { SuggestedCardItem(method.id, method.type, it.bindingId, it.maskedPan.ifBlank { it.name }, it.cardStatus == "ACTIVE") }
        }
        if (cards.isNotEmpty()) {
            suggestCardsEvent.value = SuggestPayByCardPanelData(status.uid.orEmpty(), cards)
        }
    }

    /** Makes the chosen card the default one that pays. */
    fun setDefaultBankCard(paymentId: Int?, bindingId: Long?) {
        launch(HideFlagHandler(this)) {
            val result = setDefaultBankCardUseCase.setDefaultBankCard(paymentId ?: return@launch, bindingId)
            (result as? Result.Failure)?.exception?.message?.let { messageEvent.value = it }
        }
    }

    /** The "ValuesForWaitingPanel" parameter, its lead time in milliseconds; null when it is missing or unreadable. */
    private fun waitTimeData(): WaitTimeNotificationData? = runCatching {
        Gson().fromJson<WaitTimeNotificationData>(getObjectSystemParameterUseCase.lookup("ValuesForWaitingPanel").valueOrEmpty(), TripDataTypeToken().type)
    }.getOrNull()?.let { it.copy(showNotificationBeforeArrival = it.showNotificationBeforeArrival * 60 * 1000) }

    /** Reloads the trip from the server. */
    fun refresh() {
        launch(HideFlagHandler(this)) {
            loadingLive.value = true
            (settingsInteractor.getTrip(lastUpdateTime, true) as? OrderStatus)?.let { applyTrip(it) }
            loadingLive.value = false
        }
    }

    override fun onCleared() {
        settingsInteractor.removeTripsUpdatesObserver(tripsObserver)
        super.onCleared()
    }

    fun setMapZoom(bearing: Double?) {
        mapZoomMutable.value = bearing
    }

    fun hasTag(tag: String): Boolean = tag in tags

    fun processTripNotifications(items: List<Notification>) {
        items.forEach { notification ->
            if (notification is Notification.DisallowTimeToGoOutNotification) {
                tags.remove("${trip.arrive}wait_time_notification")
            }
        }
    }

    fun updateOffers(items: List<AuctionOffer>) {
        offersMutable.value = items
    }

    /** The hello's time stamps (device's elapsed time, server's time) that the offers' countdowns start from. */
    fun offersTimeBase(): Pair<Long, Long> =
        authInteractor.getUserInfo()?.let { it.syncTime to (it.serverTimeStamp ?: 0L) } ?: (0L to 0L)

    /** Tells the server that the driver is paid and reloads the trip. */
    fun orderPaid() {
        launch(HideFlagHandler(this)) {
            val response = api.orderPaid(trip.id)
            if (response?.success == true) {
                (settingsInteractor.getTrip(lastUpdateTime, true) as? OrderStatus)?.let { applyTrip(it) }
            } else {
                response?.message?.let { messageEvent.value = it }
            }
        }
    }

    /** Records the way the rider picked to reach the driver (CallTo); the server's answer shows. */
    fun selectCallMethod(typeContact: String, typeMethod: String) {
        launch(HideFlagHandler(this)) {
            messageEvent.value = callToUseCase(trip.id, typeContact, typeMethod)
        }
    }

    /** Takes the driver's offer; the socket then brings the trip with its driver. */
    fun acceptOffer(offerId: String) {
        launch(HideFlagHandler(this)) { acceptAuctionOfferUseCase(trip.id, offerId) }
    }

    fun declineOffer(offerId: String) {
        launch(HideFlagHandler(this)) { rejectAuctionOfferUseCase(trip.id, offerId) }
    }

    /** An offer whose time ran out leaves the list. */
    fun dropOffer(offerId: String) {
        cancelAuctionOfferUseCase.cancelOffer(offerId)
    }

    /** Sends the changed options of the trip and reloads it. */
    fun setServices(options: List<Option>) {
        editJob?.cancel()
        editJob = launch(HideFlagHandler(this)) {
            loadingLive.value = true
            val response = api.setServices(trip.id, options)
            if (response?.success == true) {
                (settingsInteractor.getTrip(lastUpdateTime, true) as? OrderStatus)?.let { applyTrip(it) }
            } else {
                response?.message?.let { messageEvent.value = it }
            }
            loadingLive.value = false
        }
    }

    fun cancelEditJob() {
        if (editJob?.isActive == true) loadingLive.value = false
        editJob?.cancel()
        editJob = null
    }

    /**
     * Checks the cancellation penalty of the trip: with a penalty its screen opens, otherwise the
     * cancel reasons open when [showDialog] is set.
     */
    suspend fun showCancelReasons(showProgess: Boolean, showDialog: Boolean) {
        cancelLoaderLive.value = showProgess
        try {
            val result = getTripCancelPenaltyUseCase(trip.id, trip.tariff)
            if (result is Result.Success && result.data.buttons.isNotEmpty()) {
                val info = result.data
                penaltyEvent.value = PenaltyInfo(info.tripId, info.title, info.description, info.subtitle, null,
                    info.buttons.map { PenaltyInfo.PenaltyItem(it.tripId, it.code, it.title, false, false) })
            } else if (showDialog) {
                cancelReasonsEvent.value = trip.id
            }
        } finally {
            cancelLoaderLive.value = false
        }
    }

    /** Sends the receipt of the trip to the user's e-mail. */
    suspend fun sendReceipt(): ResponseMessage? {
        feedbackLoaderLive.value = true
        try {
            return settingsInteractor.getReceipt(trip.id, authInteractor.getUserInfo()?.email.orEmpty())
        } finally {
            feedbackLoaderLive.value = false
        }
    }

    suspend fun speedUpSearch(): SpeedUpResponse? {
        loadingLive.value = true
        try {
            return api.speedUpSearch(trip.id)
        } finally {
            loadingLive.value = false
        }
    }

    /** Cancels the trip with the chosen reason (null: no reason) and reloads it. */
    fun cancelTrip(reason: KeyValuePair?) {
        launch(HideFlagHandler(this)) {
            cancelLoaderLive.value = true
            try {
                val response = api.cancelTrip(trip.id, trip.statusShort, reason)
                if (response?.success == true) {
                    (settingsInteractor.getTrip(lastUpdateTime, true) as? OrderStatus)?.let { applyTrip(it) }
                } else {
                    response?.message?.let { messageEvent.value = it }
                }
            } finally {
                cancelLoaderLive.value = false
            }
        }
    }

    suspend fun speedUpSearchConfirm(mode: SpeedUpMode, value: Any?) {
        loadingLive.value = true
        try {
            val response = api.speedUpSearchConfirm(trip.id, mode.name, value as? Int)
            if (response?.success == true) {
                (settingsInteractor.getTrip(lastUpdateTime, true) as? OrderStatus)?.let { applyTrip(it) }
            } else {
                response?.message?.let { messageEvent.value = it }
            }
        } finally {
            loadingLive.value = false
        }
    }
}
