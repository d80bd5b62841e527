package com.priravik.priravik.feature.order

import app.usecase2.MarketplaceDatasetProvider
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

import android.content.Context
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.address.model.RouteAddress
import app.events.SingleLiveEvent
import app.payment.PaymentMethodUI
import app.profile.usecase.GetMandatoryProfileFieldsUseCase
import app.profile2.MandatoryProfileFieldInfo
import app.settings.LocationState
import app.usecase.calculate.CalculateUseCase
import app.usecase.calculate.GetCalculateFlowUseCase
import app.usecase2.IsUserAuthorizedUseCase
import com.priravik.priravik.data.OrderDeeplinkRepository
import com.priravik.priravik.domain.interactor.AvailabilityChecker
import com.priravik.priravik.domain.interactor.OrderInteractor
import com.priravik.priravik.domain.interactor.ResultCode
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.feature.payments.panel.PaymentMethodsPanel
import com.priravik.priravik.struct.CalculateDataset
import com.priravik.priravik.struct.Caption
import com.priravik.priravik.struct.DriverArrivalState
import com.priravik.priravik.struct.Option
import com.priravik.priravik.utils.hasLocationPermission
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import mapping.toDto
import mapping.toModel
import payment.FetchPaymentMethodsUseCase
import payment.GetPaymentMethodsUseCase
import payment.PaymentMethodResolver
import payment2.getToken
import com.google.android.gms.wallet.PaymentData
import ride.pricing.Calculate
import paymentflow.FlowController
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import com.priravik.priravik.domain.interactor.TripsInteractor
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import android.content.Intent
import androidx.fragment.app.Fragment
import app.mapping.toEntity
import app.result.Result
import app.storage.KeyValueStore
import com.priravik.priravik.feature.options.additional.AdditionalOptionsActivity
import com.priravik.priravik.struct.ServiceRoutePoint
import com.priravik.priravik.struct.TariffCategory
import com.priravik.priravik.ui.fragments.TimePicker
import datetime.DateFormats
import ride.pricing.CalculateWarning
import webview.WebViewDataset
import java.util.Calendar
import java.util.Date

/**
 * The order panel's state: the current order of [orderInteractor], its price, payment method and
 * creation, the panel's arrival state, and the first point taken from the user's location through
 * [locationFlow].
 */
@HiltViewModel
class OrderPanelViewModel @Inject constructor(
    internal val orderInteractor: OrderInteractor,
    internal val locationFlow: FlowController,
    internal val availabilityChecker: AvailabilityChecker,
    private val orderDeeplinkRepository: OrderDeeplinkRepository,
    private val getPaymentMethodsUseCase: GetPaymentMethodsUseCase,
    private val fetchPaymentMethodsUseCase: FetchPaymentMethodsUseCase,
    private val paymentMethodResolver: PaymentMethodResolver,
    private val getMandatoryProfileFieldsUseCase: GetMandatoryProfileFieldsUseCase,
    private val isUserAuthorizedUseCase: IsUserAuthorizedUseCase,
    private val getCalculateFlowUseCase: GetCalculateFlowUseCase,
    private val memoryCache: KeyValueStore,
    private val tripsInteractor: TripsInteractor,
    private val calculateUseCase: CalculateUseCase,
    @ApplicationContext private val context: Context,
    private val marketplaceDatasetProvider: MarketplaceDatasetProvider,
) : BaseViewModel() {

    /** A region that refuses orders; the panel offers to call the number when there is one. */
    data class DeniedCreateOrder(val message: String?, val phone: String? = null)

    sealed class DeniedOrderReason {
        object DeniedInAuthCity : DeniedOrderReason()
    }

    /** Starts over from the user's location, as after an order has been placed. */
    inner class SuggestedAddress {
        fun refresh() {
            launch { tryToChangeFirstAddressViaUserLocation() }
        }
    }

    internal val suggestedAddress = SuggestedAddress()

    /** True while a price is calculated; cancel() stops the running calculation. */
    inner class CalculatingState : MutableLiveData<Boolean>(false) {
        fun cancel() {
            calculateJob?.cancel()
            setValueSafe(false)
        }

        fun reset() = setValueSafe(false)
    }

    internal val calculating = CalculatingState()

    /** The last calculation, as the panel's analytics read it. */
    inner class OrderState {
        val current: Result<Calculate>? get() = lastCalculate?.let { Result.Success(it) }
    }

    internal val orderState = OrderState()

    private var lastCalculate: Calculate? = null

    /** The route as the panel's analytics read it: its points' addresses and its service points. */
    inner class RouteData {
        val points: List<RoutePoint> get() = orderInteractor.order.routePoints.map { RoutePoint(it?.toEntity() ?: RouteAddress()) }

        val activePoint: Map<Int, ServiceRoutePoint?> get() = orderInteractor.order.serviceRoutePoints
    }

    class RoutePoint(val address: RouteAddress)

    internal val dataProvider = RouteData()

    private val _warning = MutableLiveData<CalculateWarning>()
    val warning: LiveData<CalculateWarning> = _warning

    private var calculateJob: Job? = null
    private var initialized = false
    private var autoCalculate = true
    private var pricedRoute: List<Any?>? = null

    internal val selectedPaymentMethod = MutableLiveData<PaymentMethodUI?>()

    private val _paymentMethod = MutableLiveData<PaymentMethodUI>()
    val paymentMethod: LiveData<PaymentMethodUI> = _paymentMethod

    private val _message = SingleLiveEvent<Caption>()
    val message: LiveData<Caption> = _message

    private val _hint = MutableLiveData<Pair<String, String>>()
    val hint: LiveData<Pair<String, String>> = _hint

    private val _orderDenied = MutableLiveData<Boolean>()
    val orderDenied: LiveData<Boolean> = _orderDenied

    private val _authorized = MutableLiveData<Boolean>()
    val authorized: LiveData<Boolean> = _authorized

    private val _deniedOrderReason = SingleLiveEvent<DeniedOrderReason>()
    val deniedOrderReason: LiveData<DeniedOrderReason> = _deniedOrderReason

    private val _price = MutableLiveData<CalculateDataset?>()
    val price: LiveData<CalculateDataset?> = _price

    private val _priceUpdates = MutableSharedFlow<CalculateDataset?>(extraBufferCapacity = 1)
    val priceUpdates: SharedFlow<CalculateDataset?> = _priceUpdates

    private val _priceTexts = MutableLiveData<Pair<String?, CharSequence?>>()
    val priceTexts: LiveData<Pair<String?, CharSequence?>> = _priceTexts

    private val _orderAvailable = MutableLiveData<Boolean>()
    val orderAvailable: LiveData<Boolean> = _orderAvailable

    private val _tariffPosition = MutableLiveData<Int>()
    val tariffPosition: LiveData<Int> = _tariffPosition

    private val _tariffsLoading = MutableLiveData<Boolean>()
    val tariffsLoading: LiveData<Boolean> = _tariffsLoading

    private val _timeInfo = MutableLiveData<String?>()
    val timeInfo: LiveData<String?> = _timeInfo

    private val _tariffInfo = MutableLiveData<String?>()
    val tariffInfo: LiveData<String?> = _tariffInfo

    private val _refreshEvent = SingleLiveEvent<Unit>()
    val refreshEvent: LiveData<Unit> = _refreshEvent

    private val _mandatoryProfileField = SingleLiveEvent<MandatoryProfileFieldInfo?>()
    val mandatoryProfileField: LiveData<MandatoryProfileFieldInfo?> = _mandatoryProfileField

    private val _routeInfo = MutableLiveData<Pair<Int, Boolean>?>()
    val routeInfo: LiveData<Pair<Int, Boolean>?> = _routeInfo

    private val _screenState = MutableLiveData<DriverArrivalState>(DriverArrivalState.UnknownState)
    val screenState: LiveData<DriverArrivalState> = _screenState

    private val orderCreating = MutableLiveData<Boolean>()
    private val privacyFlag = MutableLiveData<Boolean>()

    // The panel's own state (PanelViewModel): the route can be edited while no order is being
    // created, the action row hides while the route lacks an end, and the map may be opened over it.
    val panelState: LiveData<Boolean> = orderCreating.map { it != true }
    val panelMode: LiveData<Boolean> = _orderAvailable.map { !it }
    val locationLoading: LiveData<Boolean> = locationFlow.getState().map { it is LocationState.InProgress }.asLiveData()
    val expanded: LiveData<Boolean> = _screenState.map { (it as? DriverArrivalState.VisibleState)?.visible == true }

    /** How many of the order's options are picked, the count on the details button. */
    private val _details = MutableLiveData<Int>()
    val details: LiveData<Int> = _details

    /** The panel's arrival states, which the host activity follows too. */
    val events: Flow<DriverArrivalState> = _screenState.asFlow()

    /** True while the order's tariff asks for the rent agreement. */
    private val rentAgreement = MutableLiveData<Boolean>()

    fun settingPickUp(): LiveData<Boolean> = rentAgreement

    private fun <T> MutableLiveData<T>.setValueSafe(value: T) {
        if (Looper.getMainLooper().isCurrentThread) this.value = value else postValue(value)
    }

    fun getSelectedPaymentMethod(): LiveData<PaymentMethodUI?> = selectedPaymentMethod

    /** True while the user has at least one way to pay, see PaymentMethodsCollector. */
    internal val methodsAvailable = MutableLiveData<Boolean>()

    fun paymentMethodsAvailable(): LiveData<Boolean> = methodsAvailable

    /** The payment methods panel of the current order, opened on its selected method and tariffs. */
    fun createPaymentMethodsPanel(listener: PaymentMethodsPanel.Listener): PaymentMethodsPanel =
        PaymentMethodsPanel.newInstance(listener, null, selectedPaymentMethod.value, ArrayList(orderInteractor.order.tariffIds.orEmpty()))

    fun isOrderCreating(): LiveData<Boolean> = orderCreating

    fun getPrivacyFlag(): LiveData<Boolean> = privacyFlag

    fun init(context: Context, scope: CoroutineScope) {
        if (initialized) return
        initialized = true
        getPaymentMethodsUseCase.getPaymentMethods()
            .onEach(PaymentMethodsCollector(this))
            .launchIn(scope)
        orderInteractor.orderFlow
            .onEach { order ->
                order.payment?.let { _paymentMethod.setValueSafe(it.toModel()) }
                _hint.setValueSafe(order.startAddress.orEmpty() to order.routePoints.firstOrNull()?.comment.orEmpty())
                _orderAvailable.setValueSafe(order.hasBothEndpoints())
                _details.setValueSafe(order.options?.count { !it.value.isNullOrBlank() } ?: 0)
                rentAgreement.setValueSafe(order.tariffs?.firstOrNull()?.isRentAgreed() == true)
                _timeInfo.setValueSafe(order.date)
                _tariffInfo.setValueSafe(order.tariffs?.firstOrNull()?.name)
                // Once auto-calculation is on, a changed route is priced again.
                val route = order.routePoints.toList()
                if (autoCalculate && route != pricedRoute) calculate()
                pricedRoute = route
            }
            .catch(OrderFlowErrorHandler())
            .launchIn(scope)
        getCalculateFlowUseCase()
            .onEach { publishPrice(it) }
            .launchIn(scope)
        OrderDeeplinkFlow(orderDeeplinkRepository.get())
            .onEach { deeplink -> launch(block = DeeplinkAvailabilityCoroutine(this, context, deeplink)) }
            .catch(OrderDeeplinkFlowErrorHandler())
            .launchIn(scope)
        locationFlow.getState()
            .onEach { state ->
                if (state is LocationState.Success && state.source != null && canChangeFirstPoint()) {
                    orderInteractor.setPoint(0, state.source)
                }
            }
            .catch(LocationStateErrorLogger())
            .launchIn(scope)
    }

    fun onStart(context: Context) {
        _orderDenied.value = isOrderDenied()
    }

    /** The login answer may deny orders in the user's city; the order button then says so. */
    private fun isOrderDenied(): Boolean = tripsInteractor.tripsState?.deniedCreateOrder == true

    fun onStop() {
        calculateJob?.cancel()
    }

    fun onSnackActionClick() {
        _refreshEvent.value = Unit
    }

    fun resetScreen() {
        orderCreating.value = false
        _screenState.value = DriverArrivalState.HiddenState
    }

    fun updateScreenState(visible: Boolean) {
        _screenState.value = DriverArrivalState.VisibleState(visible)
    }

    /** The first point may follow the user's location while it is still empty. */
    fun canChangeFirstPoint(): Boolean = orderInteractor.order.routePoints.isEmpty() || orderInteractor.order.isRoutePointEmpty(0)

    suspend fun tryToChangeFirstAddressViaUserLocation() {
        if (canChangeFirstPoint()) locationFlow.dispatch(null)
    }

    suspend fun updateLocationTracking(context: Context) {
        if (context.hasLocationPermission) tryToChangeFirstAddressViaUserLocation() else locationFlow.cancel()
    }

    suspend fun loadCurrentOrder(context: Context) {
        val authorized = isUserAuthorizedUseCase()
        _authorized.setValueSafe(authorized)
        _orderDenied.setValueSafe(isOrderDenied())
        // The panel shows once the order is known.
        if (_screenState.value == DriverArrivalState.UnknownState) _screenState.setValueSafe(DriverArrivalState.VisibleState(false))
        // As on the location-off panel: while none are in, the payment methods are fetched and the
        // order's method is looked up among them (cash when it has none).
        if (authorized && methodsAvailable.value != true &&
            fetchPaymentMethodsUseCase.fetch(null, orderInteractor.order.tariffIds, null) is Result.Success
        ) {
            val payment = orderInteractor.order.payment
            setPaymentMethod(paymentMethodResolver.getById(payment?.id, payment?.type).getOrNull()?.toModel())
        }
        calculate()
    }

    suspend fun getLoadData(force: Boolean = false) {
        if (force) orderInteractor.reset()
        calculateOrder()
    }

    suspend fun awaitForPinnedSection() {
        calculateJob?.join()
    }

    suspend fun awaitPreviousOrder(id: String?) {
        calculateJob?.join()
    }

    suspend fun getProfileLauncher() {
        findMissingProfileField()?.let { _mandatoryProfileField.setValueSafe(it) }
    }

    /** The privacy flag holds while no profile field required for ordering is missing. */
    private suspend fun findMissingProfileField(): MandatoryProfileFieldInfo? =
        getMandatoryProfileFieldsUseCase().first().firstOrNull {
            it.placeOfCheck == MandatoryProfileFieldInfo.PlaceOfCheck.OnOrderCreate && it.hasUnfilledField()
        }.also { privacyFlag.setValueSafe(it == null) }

    fun calculate() {
        calculateJob?.cancel()
        calculateJob = launch { calculateOrder() }
    }

    suspend fun calculateOrder() {
        if (!orderInteractor.isRouteValid()) {
            _price.setValueSafe(null)
            return
        }
        _tariffsLoading.setValueSafe(true)
        calculating.setValueSafe(true)
        try {
            // The result arrives through the calculation flow, see publishPrice.
            orderInteractor.calculatePrice(orderInteractor.order)
            calculateUseCase(-1L, orderInteractor.order.buildRequest(context).params ?: emptyMap())
        } finally {
            calculating.setValueSafe(false)
            _tariffsLoading.setValueSafe(false)
        }
    }

    private fun publishPrice(calc: Calculate?) {
        lastCalculate = calc
        _warning.setValueSafe(calc?.warning ?: CalculateWarning.getEmpty())
        val dataset = calc?.let {
            CalculateDataset(
                priceTitle = it.priceString ?: it.price,
                priceSubtitle = it.priceSubtitle,
                hasPrice = !it.price.isNullOrEmpty(),
                timeToArrival = it.timeToArrival,
                orderDistance = it.orderDistance
            )
        }
        _price.setValueSafe(dataset)
        _priceTexts.setValueSafe(dataset?.priceTitle to dataset?.priceSubtitle)
        _priceUpdates.tryEmit(dataset)
    }

    fun setAutoCalculate(enabled: Boolean) {
        autoCalculate = enabled
    }

    fun updateOptions(options: List<Option?>) {
        orderInteractor.setRoutes(options)
    }

    suspend fun updateAdditionalOptions() {
        calculateOrder()
    }

    fun onRoutePointChanged(index: Int, address: RouteAddress) {
        orderInteractor.setPoint(index, address)
        calculate()
    }

    suspend fun setPaymentMethod(method: PaymentMethodUI?) {
        orderInteractor.setPaymentMethod(method?.toDto())
        selectedPaymentMethod.setValueSafe(method)
        calculateOrder()
    }

    /**
     * The Google Pay sheet's result: a token is kept on the order, which is then created; without
     * one the panel is shown again so another way to pay can be picked.
     */
    suspend fun handlePaymentData(context: Context, data: PaymentData?) {
        val token = data?.getToken()
        if (!token.isNullOrEmpty()) {
            orderInteractor.order.paymentToken = token
            createOrder()
            return
        }
        _screenState.setValueSafe(DriverArrivalState.HiddenState)
        _screenState.setValueSafe(DriverArrivalState.VisibleState(false))
    }

    /**
     * A marketplace category opens the shop of its marketplace tariff, signed in (as the location-off
     * panel does it); any other category has no page to open.
     */
    suspend fun openMarketplace(category: TariffCategory): Result<WebViewDataset?> =
        marketplaceDatasetProvider.getDataset(category) ?: Result.Success(null)

    /** The additional options screen of the current order, which it reads from the memory cache. */
    fun optionsLauncherInput(fragment: Fragment): Intent {
        memoryCache.put("ORDER_OBJECT", orderInteractor.order.clone())
        return AdditionalOptionsActivity.createFragmentIntent(fragment, false, orderInteractor.isRouteValid(), ArrayList(), false)
    }

    fun createTimePicker(listener: TimePicker.TimeSelectionListener?): TimePicker =
        TimePicker.newInstance(listener, null, orderInteractor.parseDate(orderInteractor.order.date), true, null, null, null)

    /** The pickup time in the picked calendar's zone; no date orders as soon as possible. */
    suspend fun setOrderTime(start: Calendar, date: Date?) {
        orderInteractor.findStreet(date?.let { DateFormats.serverFormat().apply { timeZone = start.timeZone }.format(it) })
        orderInteractor.setPreorder(date != null)
        calculateOrder()
    }

    fun getDeniedOrderPanel(reason: DeniedCreateOrder, listener: DeniedCreateOrderPanel.Callbacks): DeniedCreateOrderPanel =
        DeniedCreateOrderPanel.newInstance(reason.message, listener, reason.phone)

    /**
     * Checks login, the required profile fields and the route, then saves the order; a saved
     * order moves the panel to the active state, which starts over after its delay.
     */
    suspend fun createOrder(
        isScheduleConfirmed: Boolean = false,
        ignoreWarning: Boolean = false,
        loadSavedOrderFields: Boolean = false,
        preload: Boolean = false,
        ignoreDuplicate: Boolean = false,
        checkLogin: Boolean = true,
    ) {
        if (checkLogin && !isUserAuthorizedUseCase()) {
            _authorized.setValueSafe(false)
            return
        }
        if (preload) {
            calculateOrder()
            return
        }
        findMissingProfileField()?.let {
            _mandatoryProfileField.setValueSafe(it)
            return
        }
        if (!orderInteractor.isRouteValid()) return
        orderCreating.setValueSafe(true)
        val order = orderInteractor.order.clone()
        val response = orderInteractor.saveOrder(order, ResultCode.ActionStart)
        orderCreating.setValueSafe(false)
        val orderId = response.getOrderId()
        if (orderId == null) {
            _message.setValueSafe(Caption.PlainText(response.message))
            return
        }
        order.orderId = orderId
        val state = DriverArrivalState.ActiveState(order)
        _screenState.setValueSafe(state)
        launch(block = StartOrderCreatingDelay(state, this))
    }
}
