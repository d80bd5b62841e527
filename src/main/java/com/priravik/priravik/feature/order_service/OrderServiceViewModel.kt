/*
 * Drives the order screen. It collects the order store's current-order flow, and on each emission
 * it reloads the route points, option datasets, pickup time, payment methods and option count,
 * then asks for a price calculation. Every result goes out through LiveData that the screen
 * observes. Creating an order first runs a price-check caption, then gates for profile fields and
 * identity, and then saves the order and publishes an ActiveState. While the screen is started, a
 * suggestion-state flow fills the current route point from the user's location. The shared
 * loadOrderJob lets the pending location look-up and deeplink checks wait until the order load in
 * progress has finished.
 */
package com.priravik.priravik.feature.order_service

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import app.address.model.RouteAddress as Address
import app.analytics5.RouteScreenView as Analytics
import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import app.phone.AppUtils
import app.storage.KeyValueStore
import app.usecase.calculate.CalculateUseCase
import app.usecase.calculate.GetLastCalculateUseCase
import app.city.usecase.ChangeCityByLocationUseCase
import app.city.usecase.CheckPointAndChangeCityUseCase
import com.google.android.gms.wallet.PaymentData
import com.priravik.priravik.data.NewLocalDataSource
import com.priravik.priravik.data.OrderDeeplinkRepository
import com.priravik.priravik.domain.interactor.AddressInteractor
import com.priravik.priravik.domain.interactor.AsyncRequestHandler
import com.priravik.priravik.domain.interactor.ResultCode as CheckOrderRequest
import com.priravik.priravik.domain.interactor.CountryInteractor
import com.priravik.priravik.domain.interactor.InteractorListener
import com.priravik.priravik.domain.interactor.AvailabilityChecker as OrderApi
import com.priravik.priravik.domain.interactor.OrderInteractor
import com.priravik.priravik.domain.interactor.PhonesSource
import com.priravik.priravik.domain.interactor.TariffRepository
import com.priravik.priravik.domain.interactor.TripInteractor
import com.priravik.priravik.domain.interactor.TripsInteractor
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.feature.options.additional.AdditionalOptionsActivity
import com.priravik.priravik.feature.order.DeniedCreateOrderPanel
import com.priravik.priravik.feature.other.braritix.MeetPointsPanel
import com.priravik.priravik.feature.payments.panel.PaymentMethodsPanel
import com.priravik.priravik.struct.CallMode as AutoSearchAddressMode
import com.priravik.priravik.struct.CalculateDataset
import com.priravik.priravik.struct.Caption
import com.priravik.priravik.struct.TariffCategory as DeliveryInfo
import com.priravik.priravik.struct.DriverArrivalState
import com.priravik.priravik.struct.IdentityRequirements
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.OptionVisibility
import com.priravik.priravik.struct.Order
import com.priravik.priravik.struct.OrderServiceDataset
import com.priravik.priravik.struct.OrderServiceOptionsDataset
import com.priravik.priravik.struct.ServiceRoutePoint
import com.priravik.priravik.ui.fragments.TimePicker
import com.priravik.priravik.utils.DisplayUtils
import datetime.DateFormats
import app.debug.FieldInspector
import app.device.api.ServiceInfo
import googlepay.GooglePayManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ui.widgets.ObservableLiveData
import app.language2.getDefaultLocale as appLocale
import app.location2.LocationCenter
import app.location2.LocationProvider
import webview.WebViewDataset as MarketplaceDataset
import braritix.ParcelableSelection
import app.order.jointtrip.NewOrderController
import options.primaryOptions
import options.secondaryOptions
import app.parameters.DefaultParameterProvider
import config.value.valueOrEmpty
import payment2.getToken
import mapping.toDto as toDomain
import mapping.toModel as toUi
import app.payment.PaymentMethodUI
import payment.FetchPaymentMethodsUseCase
import payment.GetCachedPaymentMethodsUseCase
import payment.GetPaymentMethodsUseCase
import payment.PaymentMethodResolver
import payment.SetSelectedPaymentMethodUseCase
import countrydetection.CountryFactory as PhoneCountryResolver
import prefs.SettingsStore
import ride.pricing.Calculate as Calculation
import app.profile.usecase.GetMandatoryProfileFieldsUseCase
import app.profile2.MandatoryProfileFieldInfo as MandatoryProfileField
import resources.R
import app.result.Result as DataResult
import app.route.point.RoutePoint
import route.adapter.RouteAdapterItem as RoutePointItem
import route.adapter.RouteAdapterOptions as StringResult
import orderui.buildItems as buildRoutePoints
import app.options.ConfigLoader
import core.stringmanager.StringManager
import core.stringmanager.StringResult as TextResult
import core.stringmanager.StringRequest as TextSource
import paymentflow.FlowController
import app.settings.LocationState as SuggestState
import app.usecase2.AuthTokenProvider
import app.usecase2.HasDeliveryPoints
import app.usecase2.IsUserAuthorizedUseCase
import app.usecase2.MarketplaceDatasetProvider
import app.user.DebugUserProvider
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The model is itself a coroutine scope, since it collects flows with launchIn(this). It also
 * receives lifecycle callbacks (onStop), location fixes (onLocation) and interactor callbacks
 * (onProfileChanged). The injected scope is used in one place only, to tell the trips interactor
 * that an order was created.
 */
@HiltViewModel
class OrderServiceViewModel @Inject constructor(
    private val context: Context,
    private val scope: CoroutineScope,
    private val analytics: Analytics,
    private val locationCenter: LocationCenter,
    private val firstLocationReceiver: LocationProvider,
    private val authInteractor: TripsInteractor,
    private val repository: NewLocalDataSource,
    private val orderDeeplinkRepository: OrderDeeplinkRepository,
    private val orderDeeplinkInteractor: OrderApi,
    private val addressesInteractor: AddressInteractor,
    private val orderInteractor: OrderInteractor,
    private val checkOrderInteractor: AsyncRequestHandler,
    private val tripsInteractor: TripInteractor,
    private val tariffsInteractor: TariffRepository,
    private val belroMexManager: FlowController,
    private val phoneInteractor: PhonesSource,
    private val countryInteractor: CountryInteractor,
    private val stringManager: StringManager,
    private val googlePayManager: GooglePayManager,
    private val deviceManager: ServiceInfo,
    private val newOrderController: NewOrderController,
    private val calculateUseCase: CalculateUseCase,
    private val getLastCalculateUseCase: GetLastCalculateUseCase,
    private val getEnumSystemParameterUseCase: DefaultParameterProvider,
    private val getOrderMascotUseCase: AuthTokenProvider,
    private val canCalculateOrderUseCase: HasDeliveryPoints,
    internal val getUserUseCase: DebugUserProvider,
    private val isUserAuthorizedUseCase: IsUserAuthorizedUseCase,
    private val getMandatoryProfileFieldsUseCase: GetMandatoryProfileFieldsUseCase,
    private val getMarketPlaceDatasetUseCase: MarketplaceDatasetProvider,
    private val getPaymentMethodsUseCase: GetPaymentMethodsUseCase,
    private val getCachedPaymentMethodsUseCase: GetCachedPaymentMethodsUseCase,
    private val fetchPaymentMethodsUseCase: FetchPaymentMethodsUseCase,
    private val getPaymentMethodByIdUseCase: PaymentMethodResolver,
    private val setSavedPaymentMethodUseCase: SetSelectedPaymentMethodUseCase,
    private val getSettingsUseCase: ConfigLoader,
    private val checkPointAndChangeCityUseCase: CheckPointAndChangeCityUseCase,
    private val changeCityByLocationUseCase: ChangeCityByLocationUseCase,
    internal val memoryCache: KeyValueStore,
    private val debugManager: FieldInspector,
    private val preferencesStore: SettingsStore,
) : BaseViewModel(),
    DefaultLifecycleObserver,
    LocationProvider.LocationListener2,
    InteractorListener {

    // The price request in flight. Both calculate() and loadOrder cancel it before anything new
    // starts, so an older request stops at its next suspension point, usually the 500 ms delay.
    // isBusy reports whether it is active, and viewModelJob exposes it.
    private var calculateJob: Job? = null
    // The lazy job that looks up the current point's address from the user's location. Each
    // scheduleAfterLoad call cancels the previous job and replaces it.
    private var pendingJob: Job? = null
    // Collects the flow controller's state. It is started on ON_START and cancelled on ON_STOP or
    // by RouteState.stop().
    private var suggestStateJob: Job? = null
    // loadOrder swaps in the job of its own running block. Handlers added through
    // invokeOnCompletion run when that load ends, or at once if it has already ended.
    private var loadOrderJob: Job = Job()

    // init fills this with the first tariff's name from the cached dataset, and only when that
    // name is not blank.
    private val _countryCode = MutableLiveData<String>()
    val countryCode: LiveData<String> = _countryCode

    private val _authorized = MutableLiveData<Boolean>()
    val authorized: LiveData<Boolean> = _authorized

    // True when the new order is not ASAP. In that case init keeps the order and tariffs, and
    // updateServiceOptions publishes an empty secondary-options list.
    private val _disableTime = MutableLiveData<Boolean>()
    val disableTime: LiveData<Boolean> = _disableTime

    // The creation state the screen follows. EmptyState means a creation attempt is running.
    // VisibleState(false) ends every stopped attempt. HiddenState marks a failure or reset.
    // ActiveState carries the created order.
    private val _driverArrivalState = MutableLiveData<DriverArrivalState>()
    val driverArrivalState: LiveData<DriverArrivalState> = _driverArrivalState

    // True only while a calculation runs after the canCalculate check has passed. It is false once
    // the result is ready and whenever the route cannot be priced.
    private val _calculateEnabled = MutableLiveData<Boolean>()
    val calculateEnabled: LiveData<Boolean> = _calculateEnabled

    private val _isOrderServiceVisible = MutableLiveData<Boolean>()
    val isOrderServiceVisible: LiveData<Boolean> = _isOrderServiceVisible

    // The index of the route point whose address is being looked up from the user's location, or
    // null when none is. updateRoutePoints turns on that point's loader, and mapProgress maps this
    // value to a boolean.
    private val _setStat = MutableLiveData<Int?>()
    val setStat: LiveData<Int?> = _setStat

    // Receives the formatted address of the user's location, but only when it differs from the
    // address the suggestion produced.
    private val _pickupNotice = ObservableLiveData<String>()
    val pickupNotice: LiveData<String> = _pickupNotice

    // The route items and the adapter options built by DisplayUtils from the current order.
    private val _stops = MutableLiveData<Pair<List<RoutePointItem>, StringResult>>()
    val stops: LiveData<Pair<List<RoutePointItem>, StringResult>> = _stops

    // A one-shot event carrying the index of the route point whose meet-points panel should open.
    private val _onBrariTixTryClick = ObservableLiveData<Int>()
    val onBrariTixTryClick: LiveData<Int> = _onBrariTixTryClick

    // Despite its name, this carries the dataset of the order's primary options.
    private val _meetPointsCount = MutableLiveData<OrderServiceOptionsDataset>()
    val meetPointsCount: LiveData<OrderServiceOptionsDataset> = _meetPointsCount

    // Carries the dataset of the order's secondary options together with the comment and
    // other-phone settings. When the time is disabled it is an empty dataset.
    private val _stopsCount = MutableLiveData<OrderServiceOptionsDataset>()
    val stopsCount: LiveData<OrderServiceOptionsDataset> = _stopsCount

    // Guards the payment-method fetch. It is set before fetching and cleared at the end of every
    // updatePaymentMethods call, so a call that overlaps a running fetch does not fetch again.
    private val _onTimeChanged = MutableLiveData<Boolean>()
    val onTimeChanged: LiveData<Boolean> = _onTimeChanged

    private val _selectedPaymentMethod = MutableLiveData<PaymentMethodUI?>()
    val selectedPaymentMethod: LiveData<PaymentMethodUI?> = _selectedPaymentMethod

    // The pair of the pickup time formatted in the user's time zone and the order's own date
    // string.
    private val _orderStatusUrl = MutableLiveData<Pair<String?, String?>>()
    val orderStatusUrl: LiveData<Pair<String?, String?>> = _orderStatusUrl

    // Null when the route cannot be priced or when the calculation request failed. canCreateOrder
    // maps this to whether a price exists.
    private val _calculateDataset = MutableLiveData<CalculateDataset?>()
    val calculateDataset: LiveData<CalculateDataset?> = _calculateDataset

    /** The calculation's warning (CalculatePrice's CalculationWarning); empty when it gave none. */
    private val _warning = MutableLiveData<ride.pricing.CalculateWarning>()
    val warning: LiveData<ride.pricing.CalculateWarning> = _warning

    // Captions shown to the user, such as creation errors and price-check results. onStop sets it
    // back to null.
    private val _messageCaption = ObservableLiveData<Caption?>()
    val messageCaption: LiveData<Caption?> = _messageCaption

    // True when the profile disables calculation. calculate() then returns without a request, and
    // updateRoutePoints sends the first point's address to showTariffs.
    private val _showCalculating = MutableLiveData<Boolean>()
    val showCalculating: LiveData<Boolean> = _showCalculating

    private val _showTariffs = MutableLiveData<Address?>()
    val showTariffs: LiveData<Address?> = _showTariffs

    // The number of filled, visible options plus one each for a comment and another phone (see
    // updateOptionsCount).
    private val _optionsCount = MutableLiveData<Int>()
    val optionsCount: LiveData<Int> = _optionsCount

    // The mandatory profile field that must be filled before the order can be created.
    private val _mapMarkerActiveState = ObservableLiveData<MandatoryProfileField>()
    val mapMarkerActiveState: LiveData<MandatoryProfileField> = _mapMarkerActiveState

    // Identity requirements that are still missing information and block creation.
    private val _checkOrderResult = ObservableLiveData<IdentityRequirements>()
    val checkOrderResult: LiveData<IdentityRequirements> = _checkOrderResult

    // The prefix of the last phone format of the country resolved from the other phone number, or
    // an empty string.
    private val _countryCodePrefix = MutableLiveData<String>()
    val countryCodePrefix: LiveData<String> = _countryCodePrefix

    private val _premiumNotification = ObservableLiveData<String>()
    val premiumNotification: LiveData<String> = _premiumNotification

    init {
        // Each emission of the payment-methods flow republishes the order's current payment
        // method, not the emitted list. The collection lives in the model's own scope.
        getPaymentMethodsUseCase.getPaymentMethods()
            .onEach { _selectedPaymentMethod.setValueSafe(repository.state.value.paymentMethod?.toUi()) }
            .launchIn(this)
    }

    // LiveData.setValue must run on the main thread. Off the main thread, postValue queues the
    // value instead, and when several posts come before dispatch only the last one reaches
    // observers.
    private fun <T> MutableLiveData<T>.setValueSafe(value: T) {
        if (Looper.getMainLooper().isCurrentThread) {
            this.value = value
        } else {
            this.postValue(value)
        }
    }

    private fun getCurrency(): String {
        // Returns an empty string when no currency is cached.
        return memoryCache.get("CURRENCY") as String? ?: ""
    }

    // Runs the creation gates in order: a mandatory profile field, then identity requirements,
    // then the save call. Each gate that stops the flow publishes its reason and then
    // VisibleState(false). The skip flags let a caller retry past a gate after the user has dealt
    // with it. createOrder calls this only when the price check yields ResetText.
    private suspend fun startOrderCreating(skipProfileFields: Boolean, skipIdentityCheck: Boolean) {
        // EmptyState is published before any suspending call, so creatingLiveData reads true for
        // the whole attempt.
        _driverArrivalState.setValueSafe(DriverArrivalState.EmptyState)
        // A missing profile field only matters if one of its conditions fits the current order
        val profileField = getMandatoryProfileFieldsUseCase().firstOrNull()
            ?.firstOrNull { it.placeOfCheck == MandatoryProfileField.PlaceOfCheck.OnOrderCreate && it.hasUnfilledField() }
            ?.takeIf { field ->
                val order = repository.state.value
                // A field with no additional settings always applies. Otherwise any one matching
                // condition is enough, and a condition type not handled here counts as a match.
                // For example, a PaymentType condition whose idList is [3] applies only when the
                // order's payment method id is 3.
                field.additionalSettings.isEmpty() || field.additionalSettings.any { condition ->
                    when (condition.type) {
                        is MandatoryProfileField.AdditionalSettings.SettingType.TariffType ->
                            order.tariffs?.any { condition.idList.contains(it.classId) } == true
                        is MandatoryProfileField.AdditionalSettings.SettingType.PaymentType ->
                            order.paymentMethod?.id in condition.idList
                        else -> true
                    }
                }
            }
        // The profile-field gate is checked before identity, so a missing field is reported even
        // when identity is also required.
        if (!skipProfileFields && profileField != null) {
            _mapMarkerActiveState.setValueSafe(profileField)
            _driverArrivalState.setValueSafe(DriverArrivalState.VisibleState(false))
            return
        }
        // Identity is checked only when the trips state asks for it. Requirements that are null,
        // or that need no further information, let creation go on.
        if (!skipIdentityCheck && authInteractor.tripsState?.identityRequired == true) {
            val requirements = authInteractor.getIdentityRequirements(IdentityRequirements.IdentityRequirementType.OrderRequirementType)
            if (requirements?.needsRequiredInfo() == true) {
                _checkOrderResult.setValueSafe(requirements)
                _driverArrivalState.setValueSafe(DriverArrivalState.VisibleState(false))
                return
            }
        }
        // A null response takes the same path as an unsuccessful one.
        val response = orderInteractor.saveOrder(repository.state.value, CheckOrderRequest.ActionStart)
        if (response == null || !response.success) {
            _driverArrivalState.setValueSafe(DriverArrivalState.HiddenState)
            // This error code (a meet point is missing) gets the caption with the first point that
            // needs one. Every other failure shows the plain response message.
            if (response?.error?.code == "NoBrariTix") {
                // The caption pairs the response message with orderInteractor.status. markAsRead
                // later reads the same status as the index of the point to open.
                _messageCaption.setValueSafe(Caption.SequenceWithCount(response.message, orderInteractor.status))
                _driverArrivalState.setValueSafe(DriverArrivalState.VisibleState(false))
                return
            }
            // The lambda reads the message when the caption is shown, and gives an empty string
            // when the response or its message is null.
            _messageCaption.setValueSafe(Caption.ContextCaption { response?.message.orEmpty() })
            _driverArrivalState.setValueSafe(DriverArrivalState.VisibleState(false))
            return
        }
        // Успешное создание заказа
        val order = repository.state.value.clone()
        // The id falls back to -1 when the response carries none.
        order.orderId = response.getOrderId() ?: -1L
        analytics.showTariffs(order, tariffsInteractor.getTariffs(-1))
        // The trip is fetched only when an order id exists, and stays null otherwise.
        val trip = response.getOrderId()?.let { tripsInteractor.getTrip(it, true) }
        val state = DriverArrivalState.ActiveState(order, trip, getOrderMascotUseCase.getMascot())
        _driverArrivalState.setValueSafe(state)
        // The interactor is notified in the injected scope without waiting, so the ActiveState is
        // published before that call finishes.
        scope.launch { authInteractor.onOrderCreated(state) }
    }

    // Gives the sender's name and phone for the first point and the recipient's for any other
    // point. Returns null when the first tariff needs no meet points or when no order settings
    // exist.
    private fun getMeetHints(isFirstPoint: Boolean): Pair<String?, String?>? {
        if (!isBrariTixRequired()) {
            return null
        }
        val meetInfo = orderInteractor.orderSettings ?: return null
        return if (isFirstPoint) {
            Pair(meetInfo.senderName, meetInfo.senderPhone)
        } else {
            Pair(meetInfo.recipientName, meetInfo.recipientPhone)
        }
    }

    // Looks up the address at the last known location and compares both addresses formatted for
    // the user's city. If they match, or the look-up fails, nothing is posted.
    private suspend fun tryToShowFromRoutePointChangeConfirmationDialog(address: Address) {
        val cityId = getUserUseCase.applyDebugOverrides().location?.id
        val location = locationCenter.getLastKnownLocation()
        val addressResult = addressesInteractor.getAddressByLocation(location)
        if (addressResult is DataResult.Success) {
            if (addressResult.data.formatAddress(cityId) != address.formatAddress(cityId)) {
                // postValue is used here, so the notice arrives on the main thread even when this
                // runs elsewhere.
                _pickupNotice.postValue(addressResult.data.formatAddress(cityId))
            }
        }
    }

    private fun updatePickupTime(context: Context?, order: Order) {
        val timeZone = authInteractor.getUserInfo()?.timeZoneName
        // The pickup date and its formatting both use the user's time-zone name, which may be
        // null.
        val pickupTime = AppUtils.formatDateTime(context, orderInteractor.getPickupDate(timeZone), timeZone)
        _orderStatusUrl.setValueSafe(Pair(pickupTime, order.date))
    }

    private fun updateOptionsDataset(order: Order) {
        _meetPointsCount.setValueSafe(OrderServiceOptionsDataset(primaryOptions(order.options), emptyList(), null, order))
    }

    private fun updateOptionsCount(order: Order?) {
        // For example, two options that are visible and filled, plus a comment and no other phone,
        // give a count of 3. A null order gives 0.
        var count = order?.options
            ?.count { it.value?.isNotEmpty() == true && it.getVisibility(order) == OptionVisibility.VISIBLE }
            ?: 0
        // Order comment
        if (!order?.comment.isNullOrEmpty()) {
            count++
        }
        if (!order?.anotherPhone.isNullOrEmpty()) {
            count++
        }
        _optionsCount.setValueSafe(count)
    }

    private suspend fun updatePaymentMethods(googlePayMethods: List<String>?) {
        // The cache counts only on success. Any other result is treated as empty, which allows a
        // fetch.
        val cachedMethods = (getCachedPaymentMethodsUseCase.getCached() as? DataResult.Success)?.data
        // A fetch needs all four: no cached methods, at least one chosen tariff, an authorised
        // user and no fetch already running.
        if (cachedMethods.isNullOrEmpty()
            && !repository.state.value.tariffIds.isNullOrEmpty()
            && isUserAuthorizedUseCase()
            && _onTimeChanged.value != true
        ) {
            _onTimeChanged.setValueSafe(true)
            val result = fetchPaymentMethodsUseCase.fetch(null, repository.state.value.tariffIds, googlePayMethods)
            if (result is DataResult.Success) {
                val paymentMethod = orderInteractor.order.paymentMethod
                // After a successful fetch, the order's saved method is resolved again by id and
                // type. If it cannot be found, the order's payment method becomes null.
                val resolved = getPaymentMethodByIdUseCase.getById(paymentMethod?.id, paymentMethod?.type)
                orderInteractor.setPaymentMethod((resolved as? DataResult.Success)?.data)
            }
        }
        // The guard is cleared on every path, so a later call can fetch again if the cache is
        // still empty.
        _onTimeChanged.setValueSafe(false)
        _selectedPaymentMethod.setValueSafe(repository.state.value.paymentMethod?.toUi())
    }

    private fun updateRoutePoints(context: Context?, order: Order) {
        val points = buildRoutePoints(order, getCurrency())
        val cityId = getUserUseCase.applyDebugOverrides().location?.id
        val result = DisplayUtils.buildRoutePoints(context, null, points, cityId, orderInteractor.orderSettings) { index: Int, point: RoutePointItem ->
            point.isLoaderActive = orderInteractor.currentPointIndex == index && _setStat.value != null
        }
        _stops.setValueSafe(result)
        // When calculation is disabled, the first point's address goes to showTariffs in place of
        // a price.
        if (_showCalculating.value == true) {
            _showTariffs.setValueSafe(result.first.firstOrNull()?.routePoint?.pointData)
        }
    }

    private fun updateServiceOptions(order: Order) {
        // Without ASAP time, the secondary options are published empty and the other-options
        // settings are left out.
        if (_disableTime.value == true) {
            _stopsCount.setValueSafe(OrderServiceOptionsDataset(ArrayList<Option>(), emptyList(), null, order))
            return
        }
        // The comment flag defaults to true when there is no tariff, and the other-phone flag
        // defaults to false when there is no trips state.
        val info = OrderServiceOptionsDataset.OtherOptionsSettings(
            order.tariffs?.firstOrNull()?.getNeedShowingCommentInAdditionals() ?: true,
            authInteractor.tripsState?.order4OtherPhones ?: false,
            phoneInteractor.phones,
            order.comment,
            order.anotherPhone
        )
        _stopsCount.setValueSafe(OrderServiceOptionsDataset(secondaryOptions(order.options), emptyList(), info, order))
    }

    // Uses the first tariff only, and false without one. createMeetPointsPanel passes the
    // negation, so the check applies whenever the tariff is not a delivery of any kind.
    private fun isBrariTixCheckDisabled(): Boolean {
        return repository.state.value.tariffs?.firstOrNull()?.isAnyDelivery ?: false
    }

    // Uses the first tariff only, and false without one. It gates the meet hints, the panel's
    // required flag and the meet-points event in checkAddressCity.
    private fun isBrariTixRequired(): Boolean {
        return repository.state.value.tariffs?.firstOrNull()?.isCourierOrDelivery ?: false
    }

    private fun isBrariTixRequiredAt(index: Int): Boolean {
        // When the tariff has meta for this route point, that meta's required flag decides alone.
        repository.state.value.tariffs?.firstOrNull()?.getRoutePoint(index)?.brariTixMeta?.let {
            return it.isRequired
        }
        // Without tariff rules only the first point follows the user's setting
        return index == 0 && authInteractor.tripsState?.askBrariTix == true
    }

    private suspend fun loadOrder(context: Context?, order: Order) {
        // Running on Main makes every setValueSafe below a direct setValue. The steps run in a
        // fixed order, and the price calculation comes last, after the payment methods and city
        // check.
        withContext(kotlinx.coroutines.Dispatchers.Main) {
            calculateJob?.cancel()
            // The withContext block's job becomes loadOrderJob, so waiters run once this load
            // finishes. An already completed Job is the fallback, which lets waiters run at once.
            loadOrderJob = coroutineContext[Job] ?: Job().also { it.complete() }
            _authorized.setValueSafe(isUserAuthorizedUseCase())
            updateRoutePoints(context, order)
            updateOptionsDataset(order)
            updateServiceOptions(order)
            updatePickupTime(context, order)
            // Null without a context. An empty list when Google Pay is not ready. Otherwise a list
            // holding the Google Pay method's name.
            val googlePayMethods = context?.let {
                if (googlePayManager.isReadyToPay(it)) listOf(googlePayManager.getName()) else emptyList()
            }
            updatePaymentMethods(googlePayMethods)
            updateOptionsCount(order)
            // The city check uses the first route point and clears its flag afterwards, so it runs
            // once each time the interactor sets the flag.
            if (orderInteractor.needCheckCity()) {
                val point = order.routePoints.firstOrNull()
                checkPointAndChangeCityUseCase.checkPointAndChangeCity(point?.cityId, point?.baseId, point?.latitude, point?.longitude)
                orderInteractor.setNeedCheckCity(false)
            }
            calculate()
        }
    }

    suspend fun processGooglePayData(data: PaymentData?) {
        // A non-empty token is stored through setPromoCode and creation starts. A missing or empty
        // token ends the attempt with HiddenState and then VisibleState(false).
        val googlePaySignature = data?.getToken()
        if (!googlePaySignature.isNullOrEmpty()) {
            orderInteractor.setPromoCode(googlePaySignature)
            createOrder()
            return
        }
        _driverArrivalState.setValueSafe(DriverArrivalState.HiddenState)
        _driverArrivalState.setValueSafe(DriverArrivalState.VisibleState(false))
    }

    suspend fun updateComment(comment: String?) {
        orderInteractor.setComment(comment)
    }

    // The same as updateComment, under another name.
    suspend fun joinCommentJob(comment: String?) = updateComment(comment)

    fun setOtherPhone(value: String?) {
        // The other phone number is stored through setNote. updateOptionsCount and
        // updateServiceOptions then read it as anotherPhone.
        orderInteractor.setNote(value)
    }

    fun setOtherPhoneCountry(phone: String) {
        // The resolver is tried first with the device MCC and the configured locale's country.
        // Failing that, the first country with a format prefix the number starts with is used. For
        // example, "+7…" matches a format whose prefix is "+7".
        launch {
            val countries = countryInteractor.getCountriesInfo(true)
            val deviceCountry = deviceManager.getMcc()
            val regionCountry = getSettingsUseCase.loadConfig()?.defaultLocale?.countryCode
            val country = PhoneCountryResolver.findCountry(phone, countries, deviceCountry, regionCountry, null)
                ?: countries.firstOrNull { candidate ->
                    candidate.phoneFormats.any { code ->
                        code?.prefix?.let { phone.startsWith(it) } == true
                    } == true
                }
            _countryCodePrefix.postValue(country?.phoneFormats?.lastOrNull()?.prefix ?: "")
        }
    }

    fun setSelectedPaymentMethod(brariTix: PaymentMethodUI?) {
        // The choice is saved, set on the order and published. Null clears all three.
        setSavedPaymentMethodUseCase.setSelectedPaymentMethod(brariTix?.paymentMethodId, brariTix?.type)
        orderInteractor.setPaymentMethod(brariTix?.toDomain())
        _selectedPaymentMethod.setValueSafe(brariTix)
    }

    fun applyUrgencyOption(option: Option, value: String?) {
        // Only the option with this key is handled, and any other option is ignored. remember
        // decides the stored value: true keeps the given value, false stores an empty string and
        // null stores null.
        if (option.key == "SROCHNOST") {
            when (option.remember) {
                true -> orderInteractor.setOptionValue(option.id, value)
                false -> orderInteractor.setOptionValue(option.id, "")
                null -> orderInteractor.setOptionValue(option.id, null)
            }
        }
    }

    suspend fun tryToChangeFirstAddressViaUserLocation(context: Context?) {
        // Marks the current point as loading, fills it from the last known location's address and
        // runs a silent city check. The loading mark is cleared afterwards.
        _setStat.postValue(orderInteractor.currentPointIndex)
        val location = locationCenter.getLastKnownLocation()
        val addressResult = addressesInteractor.getAddressByLocation(location)
        if (addressResult is DataResult.Success) {
            updateRoutePoints(context, repository.state.value)
            val index = orderInteractor.currentPointIndex
            orderInteractor.setPoint(index, addressResult.data)
            // silent is true, so no meet-points panel opens for a point filled automatically.
            checkAddressCity(index, addressResult.data, true)
        }
        _setStat.postValue(null)
    }

    fun createDeniedCreateOrderPanel(
        callback: DeniedCreateOrderPanel.Callbacks
    ): DeniedCreateOrderPanel = DeniedCreateOrderPanel.newInstance(authInteractor.getUserInfo()?.deniedMessage, callback)

    fun scheduleAfterLoad(context: Context?) {
        // The job is created lazily and started only by the completion handler, so the look-up
        // never runs while an order load is in progress. A second call cancels the first job
        // before it can start.
        pendingJob?.cancel()
        pendingJob = launch(start = CoroutineStart.LAZY) { tryToChangeFirstAddressViaUserLocation(context) }
        // The pending job starts once the current order load has completed
        loadOrderJob.invokeOnCompletion { pendingJob?.start() }
    }

    suspend fun updateAdditionalOptions() {
        // The flag is removed before reading, so the options, comment and other phone left in the
        // cache are applied only once.
        if (memoryCache.get("NEED_READ_OPTIONS") == true) {
            memoryCache.remove("NEED_READ_OPTIONS")
            @Suppress("UNCHECKED_CAST")
            (memoryCache.get("OPTIONS") as? MutableList<Option>)?.let {
                setOptions(it)
            }
            updateComment(memoryCache.get("COMMENT") as String?)
            setOtherPhone(memoryCache.get("OTHER_PHONE") as String?)
        }
    }

    fun createMeetPointsPanel(
        index: Int,
        defaultMeetHint: String,
        callback: MeetPointsPanel.BrariTixListener
    ): MeetPointsPanel {
        val order = repository.state.value
        // Index 0 gets the sender hints and any other index gets the recipient hints. The point's
        // own meet hint wins over the default, and useSuggestions defaults to true when the tariff
        // has no meta for this point.
        val hints = getMeetHints(index == 0)
        val stop = buildRoutePoints(order, getCurrency()).getOrNull(index)
        return MeetPointsPanel.newInstance(
            callback,
            ParcelableSelection.Order,
            index,
            stop?.pointData,
            stop?.meta?.meetHint ?: defaultMeetHint,
            null,
            isBrariTixRequired(),
            !isBrariTixCheckDisabled(),
            hints?.first,
            hints?.second,
            useSuggestions = order.tariffs?.firstOrNull()?.getRouteMeta()?.points?.getOrNull(index)?.brariTixMeta?.useSuggestions ?: true
        )
    }

    fun createPaymentMethodsPanel(listener: PaymentMethodsPanel.Listener?): PaymentMethodsPanel {
        val order = repository.state.value
        // The panel receives the order's current method and a copy of its tariff ids, or an empty
        // list.
        return PaymentMethodsPanel.newInstance(listener, null, order.paymentMethod?.toUi(), ArrayList(order.tariffIds.orEmpty()))
    }

    override fun onProfileChanged() {
        // Refreshes only the calculation-disabled flag. A later calculate() call reads it.
        _showCalculating.setValueSafe(authInteractor.tripsState?.isCalculationDisabled ?: false)
    }

    fun createTimePicker(listener: TimePicker.TimeSelectionListener?): TimePicker {
        // The pickup date, the time zone, the city name and the minimum pre-order time all come
        // from the current user info and location.
        val date = orderInteractor.getPickupDate(authInteractor.getUserInfo()?.timeZoneName)
        return TimePicker.newInstance(
            listener,
            null,
            date,
            true,
            authInteractor.getUserInfo()?.timeZoneName,
            getUserUseCase.applyDebugOverrides().location?.name,
            authInteractor.getUserInfo()?.minPreOrderTime
        )
    }

    // A location fix changes the city by its coordinates. The listener is added on an Idle
    // suggestion state that carries a request, and removed on ON_STOP.
    override fun onLocation(location: Location) {
        launch {
            changeCityByLocationUseCase.changeCityByLocation(location.latitude, location.longitude)
        }
    }

    fun init(context: Context?, coroutineScope: CoroutineScope) {
        val dataset = memoryCache.get("OrderServiceDataset") as? OrderServiceDataset
        // Uses .value directly, so init must be called on the main thread.
        _disableTime.value = !newOrderController.isAsap()
        dataset?.tariffs?.firstOrNull()?.name
            ?.takeIf { !it.isBlank() }
            ?.let { _countryCode.value = it }

        // Without a dataset the tariff already chosen (as by the tariff link) stays.
        dataset?.let { orderInteractor.setTariff(it.tariffs?.toList(), it.carrier, false) }

        // The stored carrier is always reset to -1. For an ASAP order, the stored tariffs are
        // cleared, the order is cleared unless it was restored, and the flow controller is reset.
        preferencesStore.putInt("carrier", -1)
        if (_disableTime.value != true) {
            preferencesStore.putStringSet("tariffs", emptySet())
            if (!orderInteractor.isRestored()) {
                orderInteractor.clearOrder()
            }
            belroMexManager.reset()
        }
        _isOrderServiceVisible.setValueSafe(_disableTime.value != true)
        _showCalculating.setValueSafe(authInteractor.tripsState?.isCalculationDisabled ?: false)

        repository.state
            .onEach { order ->
                loadOrder(context, order)
                _isOrderServiceVisible.setValueSafe(false)
            }
            .catch { }
            .launchIn(coroutineScope)

        orderDeeplinkRepository.get()
            .filterNotNull()
            .onEach { deeplink ->
                loadOrderJob.invokeOnCompletion {
                    launch { orderDeeplinkInteractor.checkAvailability(context, deeplink) }
                }
            }
            .catch { }
            .launchIn(coroutineScope)

        // Schedules the first look-up of the current point from the user's location, to run after
        // the initial order load.
        scheduleAfterLoad(context)
    }

    fun recalculate() = calculate()

    /** The name the order screen's dialog and comment pieces use after they change the order. */
    fun refreshOrder() = calculate()

    fun calculate() {
        // The previous request is cancelled even when calculation is disabled, so a result that is
        // still pending cannot publish.
        calculateJob?.cancel()
        if (_showCalculating.value == true) {
            return
        }
        calculateJob = launch {
            val order = repository.state.value
            // When the route cannot be priced, the price is cleared at once without waiting for
            // the delay.
            if (!canCalculateOrderUseCase(order)) {
                _calculateEnabled.setValueSafe(false)
                _calculateDataset.setValueSafe(null)
                return@launch
            }
            _calculateEnabled.setValueSafe(true)
            val tariff = order.tariffs?.firstOrNull()
            // Debounce: a call within 500 ms cancels this request before it is sent. For example,
            // three quick calls send only the last one.
            delay(500L)
            // Parameters that could not be built are sent as an empty map.
            val result = calculateUseCase(-1L, order.buildRequest(context).params ?: emptyMap())
            analytics.showResult(result)
            val dataset = if (result is DataResult.Success) {
                val calculation = result.data ?: Calculation.getEmpty()
                // With a price prefix, the price is formatted into the resolved template in the
                // app's locale. For example, prefix "from" and price "12" fill the template's two
                // slots. A template that resolves to neither kind is empty, and so is the message.
                val message = if (!tariff?.getPricePrefix().isNullOrEmpty()) {
                    val template = when (val text = stringManager.resolve(TextSource.ResourceId(R.string.price_with_tariff_format))) {
                        is TextResult.Resource -> text.value
                        is TextResult.Remote -> text.value.toString()
                        else -> ""
                    }
                    String.format(appLocale(), template, tariff?.getPricePrefix(), calculation.price)
                } else {
                    calculation.price
                }
                CalculateDataset(
                    message,
                    calculation.priceSubtitle,
                    calculation.priceDetails.map { com.priravik.priravik.struct.PriceDetail(it.name, it.description, it.amount.toDoubleOrNull()) },
                    hasPrice = !calculation.price.isNullOrEmpty(),
                    timeToArrival = calculation.timeToArrival,
                    orderDistance = calculation.orderDistance
                )
            } else {
                // A failed request publishes a null dataset, which hides the price and blocks
                // canCreateOrder.
                null
            }
            // The request is over before its result shows: the screen hides the price while one runs.
            _calculateEnabled.setValueSafe(false)
            // The warning falls back to the empty warning on failure or when the calculation has
            // none.
            _warning.setValueSafe((result as? DataResult.Success)?.data?.warning ?: ride.pricing.CalculateWarning.getEmpty())
            _calculateDataset.setValueSafe(dataset)
        }
    }

    fun resetOrderServiceState() {
        // postValue makes this callable from any thread. Observers see HiddenState on the next
        // main-thread dispatch.
        _driverArrivalState.postValue(DriverArrivalState.HiddenState)
    }

    fun updateOption(option: Option) {
        orderInteractor.setCurrentStatus(option)
    }

    fun setOptions(options: List<Option>) {
        orderInteractor.setRoutes(options)
    }

    fun isPickupTimeAvailable(): Boolean {
        // Reads the same tariff flag as the comment setting, and is true without a tariff.
        return repository.state.value.tariffs?.firstOrNull()?.getNeedShowingCommentInAdditionals() ?: true
    }

    suspend fun checkAddressCity(index: Int, address: Address, silent: Boolean) {
        // Only the first point can change the user's city.
        if (index == 0) {
            checkPointAndChangeCityUseCase.checkPointAndChangeCity(
                address.cityID,
                address.baseID,
                address.coordinate?.latitude,
                address.coordinate?.longitude
            )
        }
        // The meet-points event fires only when the call is not silent, and either the tariff
        // requires meet points or this existing point requires one.
        val brariTixRequired = orderInteractor.hasPoint(index) && isBrariTixRequiredAt(index)
        if ((isBrariTixRequired() || brariTixRequired) && !silent) {
            _onBrariTixTryClick.setValueSafe(index)
        }
    }

    suspend fun loadOrderForContext(context: Context?) {
        loadOrder(context, repository.state.value)
    }

    suspend fun createOrder(
        skipProfileFields: Boolean = false,
        skipIdentityCheck: Boolean = false
    ) {
        // The price-check caption decides the path. ResetText goes on to creation and returns.
        // Plain and blank texts mark an attempt and show the text. ContextTitle hides and shows
        // the text. Null shows nothing. Any other caption is shown. Every path except ResetText
        // ends with VisibleState(false).
        val caption = checkOrderInteractor.load(orderInteractor.calculatePrice(repository.state.value))
        when (caption) {
            is Caption.ResetText -> {
                startOrderCreating(skipProfileFields, skipIdentityCheck)
                return
            }
            is Caption.PlainText, is Caption.BlankText -> {
                _driverArrivalState.setValueSafe(DriverArrivalState.EmptyState)
                _messageCaption.setValueSafe(caption)
            }
            is Caption.ContextTitle -> {
                _driverArrivalState.setValueSafe(DriverArrivalState.HiddenState)
                _messageCaption.setValueSafe(caption)
            }
            null -> Unit
            else -> _messageCaption.setValueSafe(caption)
        }
        _driverArrivalState.setValueSafe(DriverArrivalState.VisibleState(false))
    }

    override fun onStop(owner: LifecycleOwner) {
        // Lifecycle callbacks run on the main thread, so a direct setValue is allowed here.
        _messageCaption.value = null
    }

    fun onLifecycleEvent(
        context: Context?,
        event: Lifecycle.Event
    ) {
        when (event) {
            Lifecycle.Event.ON_START -> {
                // Each start schedules a new look-up and registers for interactor callbacks. It
                // also starts the suggestion collection, which ON_STOP cancels.
                scheduleAfterLoad(context)
                authInteractor.addListener(this, false)
                suggestStateJob = belroMexManager.getState()
                    .onEach { state ->
                        when (state) {
                            is SuggestState.InProgress -> {
                                // A search in progress marks the current point as loading and
                                // redraws the route.
                                _setStat.setValueSafe(orderInteractor.currentPointIndex)
                                updateRoutePoints(context, repository.state.value)
                            }
                            is SuggestState.Idle -> {
                                _setStat.setValueSafe(null)
                                updateRoutePoints(context, repository.state.value)
                                // An Idle state that still holds a request registers this model
                                // for location fixes (see onLocation).
                                if (state.request != null) {
                                    firstLocationReceiver.addListener(this@OrderServiceViewModel)
                                }
                            }
                            is SuggestState.Success -> {
                                _setStat.setValueSafe(null)
                                if (state.source != null) {
                                    // The parameter is read case-insensitively. Blank or unknown
                                    // values fall back to AUTO. For example, "with_dialog" becomes
                                    // WITH_DIALOG.
                                    val mode = getEnumSystemParameterUseCase.lookup("addAutoSearchAddressMode").valueOrEmpty()
                                        .takeIf { !it.isBlank() }
                                        ?.uppercase(Locale.ROOT)
                                        ?.let { runCatching { AutoSearchAddressMode.valueOf(it) }.getOrNull() }
                                        ?: AutoSearchAddressMode.AUTO
                                    if (mode == AutoSearchAddressMode.WITH_DIALOG) {
                                        // In dialog mode only the pickup notice may be posted, and
                                        // the route point is left unchanged.
                                        state.source?.let { tryToShowFromRoutePointChangeConfirmationDialog(it) }
                                        return@onEach
                                    }
                                }
                                // In AUTO mode, or without a source, the current point is filled
                                // from the state's location and the city is checked silently.
                                val addressResult = addressesInteractor.getAddressByLocation(state.location)
                                if (addressResult is DataResult.Success) {
                                    updateRoutePoints(context, repository.state.value)
                                    val index = orderInteractor.currentPointIndex
                                    orderInteractor.setPoint(index, addressResult.data)
                                    checkAddressCity(index, addressResult.data, true)
                                }
                            }
                            else -> {}
                        }
                    }
                    .catch { }
                    .launchIn(this)
            }
            Lifecycle.Event.ON_STOP -> {
                // Cancelling the collection and removing the location listener happen together, so
                // no fix arrives while the screen is stopped.
                suggestStateJob?.cancel()
                firstLocationReceiver.removeListener(this)
            }
            Lifecycle.Event.ON_DESTROY -> {
                authInteractor.removeListener(this)
                // Clears any loading mark so that mapProgress reads false.
                _setStat.setValueSafe(null)
            }
            else -> {}
        }
    }

    suspend fun openMarketplace(info: DeliveryInfo?): DataResult<MarketplaceDataset> {
        if (info != null) {
            // No category, or no dataset, yields an empty marketplace dataset as a success.
            getMarketPlaceDatasetUseCase.getDataset(info)?.let { return it }
        }
        // A null info yields an empty marketplace dataset as a success.
        return DataResult.Success(MarketplaceDataset.empty())
    }

    fun buildAdditionalOptionsIntent(fragment: Fragment): Intent {
        val orderObject = repository.state.value.clone()
        // The options screen receives the order through the memory cache under ORDER_OBJECT.
        // updateAdditionalOptions reads the results back from the same cache.
        memoryCache.put("ORDER_OBJECT", orderObject)
        return AdditionalOptionsActivity.createFragmentIntent(fragment, true, canCalculateOrderUseCase(orderObject), ArrayList(), false)
    }

    fun resetUrgency() {
        // Resets the order's urgency and then the flow controller's state.
        orderInteractor.resetUrgency()
        belroMexManager.reset()
    }

    // Each call reads the store's current order, so the points always reflect the latest route.
    fun createRouteDataSource(): RouteDataProvider = object : RouteDataProvider {
        override fun getPoints(): List<RoutePoint> {
            return buildRoutePoints(repository.state.value, getCurrency())
        }

        override fun getLastCalculation(): Calculation? {
            return getLastCalculateUseCase.getLastCalculate()
        }

        override fun getServicePoints(): Map<Int, ServiceRoutePoint?> {
            return repository.state.value.serviceRoutePoints
        }
    }

    fun setRoundTrip(state: Boolean) {
        // The round-trip state is stored through setSelected.
        orderInteractor.setSelected(state)
    }

    fun setSmsNotifications(clicked: Boolean) {
        // The SMS choice is stored through setAutoOrder.
        orderInteractor.setAutoOrder(clicked)
    }

    fun setOrderDate(
        start: Calendar,
        date: Date?
    ) {
        if (date != null) {
            // The date is formatted in the server format using the start calendar's time zone. A
            // null date clears it, and either way the price is recalculated.
            val format = DateFormats.serverFormat()
            format.timeZone = start.timeZone
            orderInteractor.findStreet(format.format(date))
        } else {
            orderInteractor.findStreet(null)
        }
        calculate()
    }

    // The names this model's coroutine pieces (CancelOrderSuspend, PaymentMethodsCollector) read.
    internal val viewModelJob: Job? get() = calculateJob
    internal val flowController: FlowController get() = belroMexManager
    internal val availabilityChecker: OrderApi get() = orderDeeplinkInteractor
    internal val orderStore: NewLocalDataSource get() = repository
    internal val paymentMethodLiveData: MutableLiveData<PaymentMethodUI?> get() = _selectedPaymentMethod

    // The state the order screen reads under its own names (OrderServiceFragmentNames.kt maps the
    // rest onto the streams above).

    /** True while an order is being created: from the passed check until the order stands. */
    val creatingLiveData: LiveData<Boolean> =
        _driverArrivalState.map { it == DriverArrivalState.EmptyState || it is DriverArrivalState.ActiveState }

    /** True where the city denies creating orders: the account's settings carry the denial text. */
    val createOrderDeniedLiveData: LiveData<Boolean>
        get() = MutableLiveData(!authInteractor.getUserInfo()?.deniedMessage.isNullOrBlank())

    /** An order can be created once the route has its price. */
    val canCreateOrder: LiveData<Boolean> = _calculateDataset.map { it?.hasPrice == true }

    /** True while the address of the user's location is looked up for a route point. */
    val mapProgress: LiveData<Boolean> = _setStat.map { it != null }

    /** The order that was just created, null in every other state. */
    val orderCreated: LiveData<DriverArrivalState.ActiveState?> = _driverArrivalState.map { it as? DriverArrivalState.ActiveState }

    /** The route point being filled, null for none, as the location step marks it. */
    internal val mapLoadingLiveData: MutableLiveData<Int?> get() = _setStat

    internal val fieldInspector: FieldInspector get() = debugManager

    fun reload() {
        // Reloads with the context given to the constructor, while updateOrder uses the caller's
        // context.
        launch { loadOrderForContext(context) }
    }

    fun updateOrder(context: Context?) {
        launch { loadOrderForContext(context) }
    }

    // False when the order has no tariffs or an empty list.
    fun hasTariffs(): Boolean = !repository.state.value.tariffs.isNullOrEmpty()

    /** The meet point snack's button: the meet points' panel of the point that needs one. */
    fun markAsRead() {
        // A negative status, such as -1, falls back to the first point, index 0.
        _onBrariTixTryClick.setValueSafe(orderInteractor.status.coerceAtLeast(0))
    }

    /** Marks the first (or else the second) route point as being looked up. */
    fun setLoading(first: Boolean, second: Boolean) {
        // The first flag wins when both are set, which gives 0. With neither set, the value is
        // null and no point loads.
        _setStat.setValueSafe(if (first) 0 else if (second) 1 else null)
    }

    /** The scheduled look-up of the first point by the user's location, null when none is. */
    fun currentJob(): Job? = pendingJob

    /** True while a price is being calculated. */
    fun isBusy(): Boolean = calculateJob?.isActive == true

    // The same as loadOrder, for an order the caller supplies.
    suspend fun startOrderFlow(context: Context?, order: Order) = loadOrder(context, order)

    /** The route as it stands: its points and the point being filled. */
    inner class RouteData {
        // Builds a new data source on every read, so the points follow the store's current order.
        val points: List<RoutePoint> get() = createRouteDataSource().getPoints()
        val currentIndex: Int get() = orderInteractor.currentPointIndex
    }

    val routeData = RouteData()

    /** The route search of the point being filled, as the location step drives it. */
    inner class RouteState {
        val selectedIndex: Int get() = orderInteractor.currentPointIndex

        /** Ready when the point stands, so its address can be searched around. */
        fun isReady(): Boolean = orderInteractor.hasPoint(selectedIndex)

        // Cancels only the suggestion collection. The location listener stays registered until
        // ON_STOP.
        fun stop() {
            suggestStateJob?.cancel()
        }
    }

    val routeState = RouteState()

    // Lets the route views read the points, the last calculation and the service points without
    // holding the model.
    interface RouteDataProvider {
        fun getPoints(): List<RoutePoint>
        fun getLastCalculation(): Calculation?
        fun getServicePoints(): Map<Int, ServiceRoutePoint?>
    }
}

/** The current order, as this model names the order store's observeCurrentCity() flow. */
private val NewLocalDataSource.state: kotlinx.coroutines.flow.StateFlow<Order>
    get() = observeCurrentCity()

/** The same flow under the name the coroutine pieces read. */
internal val NewLocalDataSource.orderState: kotlinx.coroutines.flow.StateFlow<Order>
    get() = observeCurrentCity()

/** The order's payment method, as this model reads Order.payment. */
private val Order.paymentMethod: app.payment2.PaymentMethod?
    get() = payment
