/*
 * Backs a screen that edits an existing trip, edits a saved trip template, or creates a new
 * template, with the mode read from the launching intent in init. The working trip lives in
 * editableTripRepository. Each mutator takes a clone through switchToCurrentTrip, changes it and
 * writes it back with saveTrip, which runs prepareRoute before setTrip. init must run first: it
 * loads currentTrip and favorite, records the opening payment method, then hands off to
 * editTripViewModelInitCoroutine, and the screen learns everything through the LiveData fields.
 * saveCurrentTrip sends the result as a template when favorite is set and as a trip update
 * otherwise, while calculate prices the working trip after a short debounce.
 */
package com.priravik.priravik.feature.edittrip

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import app.analytics5.TemplateTracker as FavoritesAnalytics
import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import app.storage.KeyValueStore as MemoryCache
import app.usecase.calculate.CalculateUseCase
import app.usecase.calculate.GetLastCalculateUseCase
import ride.pricing.Calculate as CalculateResult
import app.geo.City
import com.google.android.gms.wallet.PaymentData
import com.priravik.priravik.data.EventSource as EditableTripRepository
import com.priravik.priravik.domain.interactor.TripsInteractor as AuthInteractor
import com.priravik.priravik.domain.interactor.ProfileInteractor as EditableTripInteractor
import com.priravik.priravik.domain.interactor.FavoritesInteractor
import com.priravik.priravik.domain.interactor.OrderInteractor
import com.priravik.priravik.domain.interactor.TripInteractor as TripsInteractor
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.feature.options.additional.AdditionalOptionsActivity
import com.priravik.priravik.feature.order.price_details.PriceDetailsPanel
import com.priravik.priravik.feature.payments.panel.PaymentMethodsPanel
import com.priravik.priravik.struct.CalculateDataset as CalculationInfo
import com.priravik.priravik.struct.TripTemplate as Favorite
import com.priravik.priravik.struct.FavoriteSection
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.PriceDetail
import com.priravik.priravik.struct.OptionVisibility
import com.priravik.priravik.struct.OrderServiceOptionsDataset as RequiredOptions
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.priravik.struct.TripBase as Trip
import com.priravik.priravik.struct.TextSource as ValidationResult
import com.priravik.priravik.ui.fragments.TimePicker
import com.priravik.priravik.utils.DisplayUtils as RoutePointsBuilder
import datetime.DateFormats
import app.phone.AppUtils as DateUtils
import app.events.SingleLiveEvent
import controls.EditTripControls
import googlepay.GooglePayManager
import payment2.getToken
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.language2.getDefaultLocale as getAppLocale
import app.logging.logErrorWithThrowable as logError
import app.address.model.RouteAddress as OptionEntity
import app.mapping.toEntity
import options.primaryOptions as filterRequired
import app.payment2.PaymentMethod as PaymentMethodEntity
import app.payment.PaymentMethodUI as PaymentMethod
import mapping.toModel as toPaymentMethod
import payment.FetchPaymentMethodsUseCase
import payment.PaymentMethodResolver as GetPaymentMethodByIdUseCase
import payment.SetSelectedPaymentMethodUseCase as SetSavedPaymentMethodUseCase
import app.result.Result as Resource
import route.adapter.RouteAdapterItem as RoutePointItem
import route.adapter.RouteAdapterOptions as RouteSummary
import app.res.StringIds
import core.stringmanager.StringManager
import core.stringmanager.StringRequest as TextRequest
import core.stringmanager.StringResult as TextResult
import app.dto6.OrderStatus as OrderTrip
import app.dto6.AllowedChangesResponse as Route
import app.user.DebugUserProvider as GetUserUseCase

@HiltViewModel
class EditTripViewModel @Inject constructor(
    private val context: Context,
    private val scope: CoroutineScope,
    private val googlePayManager: GooglePayManager,
    private val authInteractor: AuthInteractor,
    internal val editableTripRepository: EditableTripRepository,
    private val favoritesInteractor: FavoritesInteractor,
    private val editableTripInteractor: EditableTripInteractor,
    private val orderInteractor: OrderInteractor,
    private val tripsInteractor: TripsInteractor,
    private val memoryCache: MemoryCache,
    private val favoritesAnalytics: FavoritesAnalytics,
    private val stringManager: StringManager,
    private val calculateUseCase: CalculateUseCase,
    private val getLastCalculateUseCase: GetLastCalculateUseCase,
    private val getUserUseCase: GetUserUseCase,
    private val getPaymentMethodByIdUseCase: GetPaymentMethodByIdUseCase,
    private val fetchPaymentMethodsUseCase: FetchPaymentMethodsUseCase,
    private val setSavedPaymentMethodUseCase: SetSavedPaymentMethodUseCase
) : BaseViewModel() {

    /**
     * Holds the pending price request so calculate can cancel it; each new call cancels the
     * previous job before starting its own.
     */
    private var calculationJob: Job? = null

    /**
     * Trip as loaded by init, null until init's coroutine finishes; it stays the baseline passed
     * to validate while edits go to the repository copy.
     */
    internal var currentTrip: Trip? = null

    /**
     * Set only in the two template modes; when non-null, saveCurrentTrip saves a template instead
     * of updating the trip, and getAdditionalOptionsIntent turns calculation off.
     */
    internal var favorite: Favorite? = null

    // Trip's payment id and the name of the payment method stored when the screen was opened
    private var selectedPaymentMethod: Pair<Int, String>? = null

    /**
     * True from the start of init until its main-thread block finishes; routePointState derives
     * every control's enabled and loading state from it.
     */
    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = _loading

    /**
     * True while changeCity runs, and set back to false in its finally block even when the work
     * fails.
     */
    private val _cityChanging = SingleLiveEvent<Boolean>()
    val cityChanging: LiveData<Boolean> = _cityChanging

    private val _closeEvent = SingleLiveEvent<Unit>()
    val closeEvent: LiveData<Unit> = _closeEvent

    private val _title = MutableLiveData<String>()
    val title: LiveData<String> = _title

    /**
     * Null outside the two template modes; see updateFavoriteSection for what each mode fills in.
     */
    private val _favoriteSection = MutableLiveData<FavoriteSection?>()
    val favoriteSection: LiveData<FavoriteSection?> = _favoriteSection

    /**
     * Route items paired with the summary options, both produced by
     * RoutePointsBuilder.buildRoutePoints.
     */
    private val _routePoints = MutableLiveData<Pair<List<RoutePointItem>, RouteSummary>>()
    val routePoints: LiveData<Pair<List<RoutePointItem>, RouteSummary>> = _routePoints

    private val _requiredOptions = MutableLiveData<RequiredOptions>()
    val requiredOptions: LiveData<RequiredOptions> = _requiredOptions

    /**
     * Number of extra details the user has filled in; see updateFilledFieldsCount for what counts.
     */
    private val _filledFieldsCount = MutableLiveData<Int>()
    val filledFieldsCount: LiveData<Int> = _filledFieldsCount

    /**
     * First is the date formatted for display in the user's time zone, second the raw date string
     * stored on the trip, which may be null.
     */
    private val _date = MutableLiveData<Pair<String, String?>>()
    val date: LiveData<Pair<String, String?>> = _date

    private val _paymentMethodsLoading = MutableLiveData<Boolean>()
    val paymentMethodsLoading: LiveData<Boolean> = _paymentMethodsLoading

    /**
     * Method resolved from the trip's paymentId and cardId, null when the lookup doesn't succeed;
     * updatePaymentMethods also reads it to fetch the method list only once.
     */
    private val _paymentMethod = MutableLiveData<PaymentMethod?>()
    val paymentMethod: LiveData<PaymentMethod?> = _paymentMethod

    /**
     * The trip's allowed changes; feeds routePointState, where a null value leaves both route
     * points enabled.
     */
    private val _route = MutableLiveData<Route?>()
    val route: LiveData<Route?> = _route

    /**
     * Set to null after a failed price request, which clears any earlier price.
     */
    private val _calculation = MutableLiveData<CalculationInfo?>()
    val calculation: LiveData<CalculationInfo?> = _calculation

    private val _tripSectionVisible = MutableLiveData<Boolean>()
    val tripSectionVisible: LiveData<Boolean> = _tripSectionVisible

    private val _calculating = MutableLiveData<Boolean>()
    val calculating: LiveData<Boolean> = _calculating

    private val _saveInProgress = MutableLiveData<Boolean>()
    val saveInProgress: LiveData<Boolean> = _saveInProgress

    /**
     * Posted only when validation returns something other than an empty text source, and the save
     * then stops.
     */
    private val _validation = MutableLiveData<ValidationResult>()
    val validation: LiveData<ValidationResult> = _validation

    /**
     * Result of the last save, posted even when the response is null.
     */
    private val _saveResponse = MutableLiveData<SuccessMessageResponse?>()
    val saveResponse: LiveData<SuccessMessageResponse?> = _saveResponse

    private val _isEditFavorite = MutableLiveData<Boolean>()
    val isEditFavorite: LiveData<Boolean> = _isEditFavorite

    /**
     * Posted with the delete response, which may be null.
     */
    private val _removeFavoriteResponse = SingleLiveEvent<SuccessMessageResponse?>()
    val removeFavoriteResponse: LiveData<SuccessMessageResponse?> = _removeFavoriteResponse

    /**
     * While the trip loads, the points show placeholders and the other controls are off. Then the
     * from and to points follow the trip's allowed changes (a missing flag allows the change) and
     * the other controls are on.
     */
    val routePointState: LiveData<EditTripControls?> = MediatorLiveData<EditTripControls?>().apply {
        // Rebuilds the whole state from the current values of both sources, so the order in which
        // they change doesn't matter. Example: loading false with canChangeDestination false gives
        // the from point enabled and the to point disabled.
        val update = {
            val loading = _loading.value == true
            val changes = _route.value
            value = EditTripControls(
                isFromEnabled = !loading && changes?.canChangeFirstPoint != false,
                isFromLoading = loading,
                isToEnabled = !loading && changes?.canChangeDestination != false,
                isToLoading = loading,
                isDetailsEnabled = !loading,
                isPaymentEnabled = !loading,
                isTimeEnabled = !loading,
                isTariffsEnabled = !loading
            )
        }
        // No state is produced until at least one of the two sources has a value.
        addSource(_loading) { update() }
        addSource(_route) { update() }
    }

    // Works on a copy so the stored trip changes only through saveTrip
    private fun switchToCurrentTrip(): OrderTrip? {
        // Reads whatever the repository holds right now; anything other than an order trip,
        // including nothing, gives null and the callers stop.
        val order = editableTripRepository.get().value
        if (order is OrderTrip)
            return order.clone()

        return null
    }

    /**
     * Fills every part of the screen from one trip and ignores anything that isn't an OrderTrip.
     * updateRoute and updateRequiredOptions set LiveData values directly, so this must run on the
     * main thread.
     */
    private suspend fun handleTrip(context: Context, type: String?, favorite: Favorite?, trip: Trip?) {
        if (trip !is OrderTrip) return
        updateFavoriteSection(type, favorite)
        updateRoute(context, trip)
        updateRequiredOptions(trip)
        updateFilledFieldsCount(trip)
        updateRouteTitle(context, trip)

        // The extra Google Pay method name is passed to the payment list only when the device
        // reports it is ready to pay.
        val methods: List<String> = if (googlePayManager.isReadyToPay2(context)) {
            listOf(googlePayManager.getAdditionalPaymentName())
        } else {
            emptyList()
        }
        updatePaymentMethods(trip, type, methods)
        postTripState(trip)
        updateFavoriteVisibility(type)
    }

    /**
     * Stores a changed copy back as the working trip. prepareRoute receives the trip with its
     * tariffs first, and hardSave, false by default, is passed through to it; anything that isn't
     * an OrderTrip is dropped without storing.
     */
    private suspend fun saveTrip(trip: Trip?, hardSave: Boolean = false) {
        if (trip !is OrderTrip) return
        tripsInteractor.prepareRoute(trip, editableTripInteractor.getTariffs(trip).toMutableList(), hardSave)
        editableTripRepository.setTrip(trip)
    }

    /**
     * Builds the template from the edited order while keeping the id, name and marker color of the
     * template being edited.
     */
    private suspend fun tryToSaveFavorite(order: OrderTrip, favorite: Favorite) {
        val newFavorite = order.toEditableOrder()
        newFavorite.templateId = favorite.templateId
        val name = favorite.name
        newFavorite.name = name
        // A null or empty name lets the new template produce its own name through updateName.
        if (name == null || name.isEmpty()) {
            newFavorite.updateName()
        }
        newFavorite.markerColor = favorite.markerColor
        // Validates against the trip loaded by init; a failure posts the result and returns before
        // saveInProgress is turned on, so no progress state is left running.
        val result = editableTripInteractor.validate(currentTrip, order)
        if (result !is ValidationResult.EmptyTextSource) {
            _validation.postValue(result)
            return
        }
        _saveInProgress.postValue(true)
        val response = favoritesInteractor.saveFavorite(newFavorite.buildRequest(context))
        if (response != null && response.success) {
            favoritesAnalytics.trackAddTemplateReady()
            // Reloading the list after a successful save may throw; the failure is ignored so the
            // save response still gets posted.
            runCatching {
                favoritesInteractor.loadFavorites(true)
            }
        }
        _saveInProgress.postValue(false)
        _saveResponse.postValue(response)
    }

    /**
     * Updates a real trip: validate first, then resolve the chosen payment method so the request
     * can carry it.
     */
    private suspend fun tryToSaveTrip(order: OrderTrip) {
        val result = editableTripInteractor.validate(currentTrip, order)
        if (result !is ValidationResult.EmptyTextSource) {
            _validation.postValue(result)
            return
        }
        _saveInProgress.postValue(true)

        val paymentResource = getPaymentMethodByIdUseCase[order.paymentId, order.cardId]
        // Any result other than success leaves selectedMethod null; the update request is still
        // sent.
        val selectedMethod = (paymentResource as? Resource.Success)?.data as PaymentMethodEntity?

        val response = tripsInteractor.updateTrip(order.id, order.toRequestParams(selectedMethod))
        // After a successful save the stored default payment method changes only when the user
        // picked something different from what the trip opened with.
        if (response != null && response.success) {
            val selected = selectedPaymentMethod
            if (selected != null && selectedMethod != null) {
                // Same payment id as on opening: update only if the resolved method's name
                // differs. Example: opened with (3, card A), saved with id 3 and card B gives an
                // update; saved with id 3 and card A gives none.
                if (selected.first == order.paymentId) {
                    if (selectedPaymentMethod?.second != selectedMethod.name) {
                        setSavedPaymentMethodUseCase.setSelectedPaymentMethod(
                            selectedMethod.id,
                            selectedMethod.name
                        )
                        orderInteractor.setPaymentMethod(selectedMethod)
                    }
                } else {
                    // Different payment id from the one the trip opened with: the new method is
                    // always stored as selected.
                    setSavedPaymentMethodUseCase.setSelectedPaymentMethod(
                        selectedMethod.id,
                        selectedMethod.name
                    )
                    orderInteractor.setPaymentMethod(selectedMethod)
                }
            }
        }
        _saveInProgress.postValue(false)
        _saveResponse.postValue(response)
    }

    /**
     * The trip section is shown in every mode except the two template modes, including a null
     * mode.
     */
    private fun updateFavoriteVisibility(intentDataMode: String?) {
        if (intentDataMode != "editFavorite" && intentDataMode != "addFavorite") {
            _tripSectionVisible.postValue(true)
            return
        }
        _tripSectionVisible.postValue(false)
    }

    /**
     * Feeds routePointState through the route field.
     */
    private fun postTripState(order: OrderTrip) {
        _route.postValue(order.allowedOrderChanges)
    }

    /**
     * Parses and formats the trip date in the time zone from the user's info; missing user info
     * passes a null time zone on.
     */
    private fun updateRouteTitle(context: Context, trip: OrderTrip) {
        val timeZone = authInteractor.getUserInfo()?.timeZoneName
        val formattedDate = DateUtils.formatDateTime(context, DateUtils.parseDate(trip.date, timeZone), timeZone)
        _date.postValue(Pair(formattedDate, trip.date))
    }

    /**
     * In edit mode the section carries the template's name and current marker color; in add mode
     * only the color list. A null color list from the interactor becomes empty.
     */
    private suspend fun updateFavoriteSection(intentDataMode: String?, favorite: Favorite?) {
        if (intentDataMode == "editFavorite") {
            val favoriteName = favorite?.name
            val sections = favoritesInteractor.getMarkerColors()
            val favoriteSections = sections ?: emptyList()
            _favoriteSection.postValue(FavoriteSection(true, favoriteName, favoriteSections, favorite?.markerColor))
            return
        }
        if (intentDataMode == "addFavorite") {
            val sections = favoritesInteractor.getMarkerColors()
            val favoriteSections = sections ?: emptyList()
            _favoriteSection.postValue(FavoriteSection(true, colors = favoriteSections))
            return
        }
        // Any other mode clears the section.
        _favoriteSection.postValue(null)
    }

    /**
     * Counts the filled extra details. Example: two visible options with values, one hidden option
     * with a value, a comment and no other phone give 3.
     */
    private fun updateFilledFieldsCount(order: OrderTrip) {
        var filledFields = 0

        val optionList = order.servicesEx
        if (optionList != null && optionList.isNotEmpty()) {
            for (option in optionList) {
                val value = option.value
                // Options hidden for this order don't count, even when they have a value.
                if (value != null && value.isNotEmpty() && option.getVisibility(order) == OptionVisibility.VISIBLE)
                    filledFields++
            }
        }
        if (!order.comment.isNullOrEmpty())
            filledFields++

        if (!order.otherPhone.isNullOrEmpty())
            filledFields++

        _filledFieldsCount.postValue(filledFields)
    }

    /**
     * In editTrip mode the method list is fetched only while no method has been shown yet, using
     * the trip id and its tariff class ids; the other modes skip the fetch.
     */
    private suspend fun updatePaymentMethods(order: OrderTrip, intentDataMode: String?, methodNames: List<String>) {
        if (intentDataMode == "editTrip" && _paymentMethod.value == null) {
            _paymentMethodsLoading.postValue(true)
            val tripId = order.id
            val tariffIds = editableTripInteractor.getTariffs(order).map { it.classId }
            fetchPaymentMethodsUseCase.fetchPaymentMethods(tripId, tariffIds, methodNames)
            _paymentMethodsLoading.postValue(false)
        }
        // The selected method is resolved and posted on every call, so the screen shows null when
        // the lookup fails.
        val paymentResource = getPaymentMethodByIdUseCase[order.paymentId, order.cardId]
        val method = (paymentResource as? Resource.Success)?.data as PaymentMethodEntity?
        _paymentMethod.postValue(method?.toPaymentMethod())
    }

    /**
     * Required options are filtered from the trip's own options and sent together with all options
     * available for the trip.
     */
    private suspend fun updateRequiredOptions(trip: OrderTrip) {
        val required = filterRequired(trip.getOrderOptions())
        val options = editableTripInteractor.getAvailableOptions(trip)
        _requiredOptions.value = RequiredOptions(required, options, null, trip)
    }

    /**
     * Builds the route items from the allowed changes, the route options and the city id of the
     * current user location, which may be null.
     */
    private suspend fun updateRoute(context: Context, trip: Trip?) {
        if (trip !is OrderTrip) return
        val route = trip.allowedOrderChanges
        val routeOptions = editableTripInteractor.getRouteOptions(trip)
        val cityId = getUserUseCase.applyDebugOverrides().location?.id
        _routePoints.value = RoutePointsBuilder.buildRoutePoints(
            context,
            route,
            routeOptions,
            cityId,
            trip.deliveryInfo,
            null
        )
    }

    /**
     * Picks the title by mode: editFavorite and addFavorite have their own titles, and anything
     * else, including null, gets the edit trip title. A text that is neither a resource nor a
     * remote string becomes empty.
     */
    private fun updateTitle(intentDataMode: String?) {
        if (intentDataMode == "editFavorite") {
            val text = stringManager.resolve(TextRequest.ResourceId(StringIds.editFavoriteTitle))
            _title.postValue(
                when (text) {
                    is TextResult.Resource -> text.value
                    is TextResult.Remote -> text.value.toString()
                    else -> ""
                }
            )
            // Only the editFavorite mode sets this flag to true.
            _isEditFavorite.postValue(true)
            return
        }
        if (intentDataMode == "addFavorite") {
            val text = stringManager.resolve(TextRequest.ResourceId(StringIds.addFavoriteTitle))
            _title.postValue(
                when (text) {
                    is TextResult.Resource -> text.value
                    is TextResult.Remote -> text.value.toString()
                    else -> ""
                }
            )
            _isEditFavorite.postValue(false)
            return
        }
        val text = stringManager.resolve(TextRequest.ResourceId(StringIds.editTripTitle))
        _title.postValue(
            when (text) {
                is TextResult.Resource -> text.value
                is TextResult.Remote -> text.value.toString()
                else -> ""
            }
        )
        _isEditFavorite.postValue(false)
    }

    /**
     * Runs on the IO dispatcher: waits for the city switch to finish, then refetches payment
     * methods for the working trip with its tariff ids, which are null when the trip has none.
     */
    fun changeCity(context: Context, newCity: City) {
        launch(Dispatchers.IO) {
            _cityChanging.postValue(true)
            try {
                // A null job means there is nothing to wait for, and the fetch goes ahead at once.
                authInteractor.resolveCity(newCity)?.join()
                val clonedTrip = switchToCurrentTrip()
                if (clonedTrip != null) {
                    val trip = runCatching { clonedTrip as? OrderTrip }.getOrNull()
                    if (trip != null) {
                        val tripId = trip.id
                        val tariffIds = trip.tariffIds?.toList()
                        val methods: List<String> = if (googlePayManager.isReadyToPay2(context)) {
                            listOf(googlePayManager.getAdditionalPaymentName())
                        } else {
                            emptyList()
                        }
                        fetchPaymentMethodsUseCase.fetchPaymentMethods(tripId, tariffIds, methods)
                    }
                }
            } catch (e: Exception) {
                // Any exception is logged and swallowed; cityChanging still returns to false.
                logError(e)
            } finally {
                _cityChanging.postValue(false)
            }
        }
    }

    /**
     * Changes the value of the option whose id matches; with no match the options stay as they
     * were, but the trip is still saved.
     */
    suspend fun updateTripOption(option: Option) {
        val clonedTrip = switchToCurrentTrip()
        if (clonedTrip !is OrderTrip) return

        val options = clonedTrip.getOrderOptions()
        if (options != null) {
            val foundOption = options.firstOrNull { it.id == option.id }
            foundOption?.value = option.value
        }
        clonedTrip.setOptions(options)

        saveTrip(clonedTrip)
    }

    /**
     * Without a working trip the intent carries id 0 and calculation off.
     */
    suspend fun getAdditionalOptionsIntent(activity: Activity): Intent {
        val clonedTrip = switchToCurrentTrip()
        if (clonedTrip !is OrderTrip) {
            return AdditionalOptionsActivity.createIntent(activity, 0L, false)
        }
        // A second copy of the trip goes into the memory cache under ORDER_OBJECT before the
        // intent is built.
        memoryCache.put("ORDER_OBJECT", clonedTrip.clone())
        val tripId = clonedTrip.id
        // Templates never allow calculation from the options screen.
        val canCalculate = if (favorite != null) false else editableTripInteractor.canCalculate(clonedTrip)
        val options = editableTripInteractor.getAvailableOptions(clonedTrip)
        return AdditionalOptionsActivity.createIntent(activity, tripId, canCalculate, options)
    }

    /**
     * Reads mode, trip id and template id from the intent; missing ids default to -1, and a null
     * intent leaves all three null, which ends in the close event.
     */
    fun init(context: Context, intent: Intent?) {
        val mode = intent?.getStringExtra("extraMode")
        val tripId = intent?.getLongExtra("extraTripId", -1L)
        val favoriteId = intent?.getLongExtra("extraFavoriteId", -1L)
        // loading goes true before the coroutine starts, so routePointState shows placeholders at
        // once.
        _loading.postValue(true)
        updateTitle(mode)
        launch {
            currentTrip = when (mode) {
                "editTrip" -> {
                    // A missing trip id loads nothing, so the screen closes.
                    if (tripId != null && tripId != -1L) {
                        tripsInteractor.getTrip(tripId, true)
                    } else {
                        null
                    }
                }

                "editFavorite" -> {
                    // Only positive ids are looked up; a missing or unknown template falls back to
                    // getNewFavorite instead of closing.
                    favorite = if (favoriteId != null && favoriteId > 0L) {
                        favoritesInteractor.getFavorite(favoriteId) ?: favoritesInteractor.getNewFavorite()
                    } else {
                        favoritesInteractor.getNewFavorite()
                    }
                    tripsInteractor.getTripFromFavorite(favorite)
                }

                "addFavorite" -> {
                    favorite = favoritesInteractor.getNewFavorite()
                    tripsInteractor.getTripFromFavorite(favorite)
                }

                else -> null
            }
            // Switches to the main thread because the rest sets LiveData values directly.
            withContext(Dispatchers.Main) {
                val trip = currentTrip
                // No trip for the mode, for example editTrip without an id, fires the close event.
                if (trip == null) {
                    _closeEvent.value = Unit
                } else {
                    // The opening payment method is recorded before the hand-off, so a later
                    // tryToSaveTrip can compare against it.
                    if (trip is OrderTrip) {
                        val paymentResource = getPaymentMethodByIdUseCase[trip.paymentId, trip.cardId]
                        val method = (paymentResource as? Resource.Success)?.data as PaymentMethodEntity?
                        selectedPaymentMethod = method?.let { Pair(trip.paymentId, it.name) }
                    }
                    // A null mode is passed on as an empty string.
                    editTripViewModelInitCoroutine(this@EditTripViewModel, context, mode.orEmpty())
                }
                // Loading ends after either branch, including the close one.
                _loading.value = false
            }
        }
    }

    /**
     * Every read of this property gives a new provider, and each of its calls reads the working
     * trip at that moment rather than a snapshot.
     */
    val tripDataProvider: TripDataProvider get() {
        return object : TripDataProvider {
            override suspend fun getOrderId(): Long? {
                val clonedTrip = switchToCurrentTrip() ?: return null
                return clonedTrip.id
            }

            override suspend fun getSelectedOptions(): List<OptionEntity?> {
                val clonedTrip = switchToCurrentTrip()
                if (clonedTrip is OrderTrip) {
                    // Each route point becomes an entity; null points stay null in the list.
                    return clonedTrip.routePoints.map { it?.toEntity() }
                }
                return emptyList()
            }
        }
    }

    /**
     * Does nothing when there is no template or it has no id.
     */
    suspend fun removeFavorite() {
        val favoriteId = favorite?.templateId ?: return
        _saveInProgress.postValue(true)
        val response = favoritesInteractor.deleteFavorites(mutableListOf(favoriteId.toLong()))
        _removeFavoriteResponse.postValue(response)
        _saveInProgress.postValue(false)
    }

    suspend fun saveCurrentTrip() {
        val clonedTrip = switchToCurrentTrip()
        // The favorite field is read once into a local so the branch below works with one value.
        val favorite = favorite
        if (clonedTrip !is OrderTrip) return

        if (favorite != null) {
            tryToSaveFavorite(clonedTrip, favorite)
        } else {
            tryToSaveTrip(clonedTrip)
        }
    }

    /**
     * Stores the date in the server format written in the calendar's time zone, and a null date
     * clears it. Example: the same instant saved from calendars in two zones gives two different
     * clock times in the string.
     */
    suspend fun updateDate(calendar: Calendar, date: Date?) {
        val clonedTrip = switchToCurrentTrip()
        if (clonedTrip !is OrderTrip) return

        if (date != null) {
            val dateFormat = DateFormats.getServerDateFormat()
            dateFormat.timeZone = calendar.timeZone
            clonedTrip.date = dateFormat.format(date)
        } else {
            clonedTrip.date = null
        }

        saveTrip(clonedTrip)
    }

    /**
     * Stores the given text as the template's marker color; ignored when there is no template.
     */
    fun setFavoriteComment(favoriteComment: String?) {
        favorite?.markerColor = favoriteComment
    }

    /**
     * Ignored when there is no template.
     */
    fun setFavoriteName(favoriteName: String?) {
        favorite?.name = favoriteName
    }

    /**
     * A blank token, or no working trip, turns saveInProgress off and saves nothing.
     */
    suspend fun onPaymentDataReceived(paymentData: PaymentData) {
        val clonedTrip = switchToCurrentTrip()
        if (clonedTrip is OrderTrip) {
            val token = paymentData.getToken()
            // A non-blank token is put on the trip's server time, when that is present, and the
            // normal save path then runs.
            if (!token.isBlank()) {
                clonedTrip.serverTime?.paymentData = token
                saveCurrentTrip()
                return
            }
            _saveInProgress.postValue(false)
        } else {
            _saveInProgress.postValue(false)
        }
    }

    /**
     * A null method sets the account to 0 and the payment type to null.
     */
    suspend fun updatePaymentMethod(method: PaymentMethod?) {
        val clonedTrip = switchToCurrentTrip()
        if (clonedTrip !is OrderTrip) return

        clonedTrip.account = method?.paymentMethodId ?: 0
        clonedTrip.paymentType = method?.type
        saveTrip(clonedTrip)
    }

    /**
     * Applies edits left in the memory cache only once: the flag is removed before reading, so a
     * second call does nothing until the flag is set again.
     */
    suspend fun applyPendingOptions() {
        val clonedTrip = switchToCurrentTrip()
        if (clonedTrip !is OrderTrip) return

        if (memoryCache.get("NEED_READ_OPTIONS") == true) {
            memoryCache.remove("NEED_READ_OPTIONS")

            // Options are applied only when the cached value casts to a list of options; anything
            // else leaves the options as they were.
            val options = memoryCache.get("OPTIONS")
            if (options != null) {
                val list = options as? MutableList<Option>
                if (list != null) {
                    clonedTrip.setOptions(list, true)
                }
            }

            // Comment and other phone are always overwritten, so a missing cache entry clears
            // them.
            clonedTrip.comment = memoryCache.get("COMMENT") as String?
            clonedTrip.otherPhone = memoryCache.get("OTHER_PHONE") as String?

            saveTrip(clonedTrip)
        }
    }

    /**
     * Without a working trip the panel gets no trip id, no method and an empty tariff list.
     */
    suspend fun getPaymentMethodsPanel(listener: PaymentMethodsPanel.Listener?): PaymentMethodsPanel {
        val clonedTrip = switchToCurrentTrip()
        if (clonedTrip !is OrderTrip) {
            return PaymentMethodsPanel.newInstance(listener, null, null, ArrayList())
        }
        val tripId = clonedTrip.id
        val paymentResource = getPaymentMethodByIdUseCase[clonedTrip.paymentId, clonedTrip.cardId]
        val method = (paymentResource as? Resource.Success)?.data as PaymentMethodEntity?
        val paymentMethod = method?.toPaymentMethod()
        val tariffIds = editableTripInteractor.getTariffs(clonedTrip).map { it.classId }
        return PaymentMethodsPanel.newInstance(listener, tripId, paymentMethod, ArrayList(tariffIds))
    }

    fun getPriceDetailsPanel(listener: PriceDetailsPanel.Callbacks?, title: String?): PriceDetailsPanel? {
        val clonedTrip = switchToCurrentTrip()
        if (clonedTrip is OrderTrip) {
            // A stored result for another order is ignored, so the panel opens only when the last
            // price request belongs to this trip and has details; otherwise the result is null.
            val lastCalculate = getLastCalculateUseCase.getLastCalculate()?.takeIf { it.orderId == clonedTrip.id }
            if (lastCalculate != null && lastCalculate.hasPriceDetails()) {
                return PriceDetailsPanel.newInstance(listener, title)
            }
        }
        return null
    }

    fun getTimePicker(listener: TimePicker.TimeSelectionListener?): TimePicker {
        val clonedTrip = switchToCurrentTrip()
        // Current time is the trip date parsed in the user's time zone, or null without a working
        // trip.
        val currentTime: Date? = if (clonedTrip is OrderTrip) {
            DateUtils.parseDate(clonedTrip.date, authInteractor.getUserInfo()?.timeZoneName)
        } else {
            null
        }

        val timeZone = authInteractor.getUserInfo()?.timeZoneName
        val cityName = getUserUseCase.applyDebugOverrides().location?.name
        // minPreOrderTime comes from the user info and may be null.
        return TimePicker.newInstance(
            listener,
            null,
            currentTime,
            true,
            timeZone,
            cityName,
            authInteractor.getUserInfo()?.minPreOrderTime
        )
    }

    /**
     * Clears the working trip through the injected scope, since this view model is being cleared.
     */
    override fun onCleared() {
        super.onCleared()
        scope.launch {
            editableTripRepository.setTrip(null)
        }
    }

    /**
     * Debounced price request: a new call cancels the running one, and a call that passes the
     * checks waits 500 ms before asking. Example: two calls 200 ms apart send one request, from
     * the second call.
     */
    fun calculate() {
        calculationJob?.cancel()
        calculationJob = launch {
            val clonedTrip = switchToCurrentTrip()
            // No trip, or a trip that can't be calculated yet, turns the calculating flag off and
            // leaves the last result in place.
            if (clonedTrip !is OrderTrip) {
                _calculating.value = false
                return@launch
            }

            if (!editableTripInteractor.canCalculate(clonedTrip)) {
                _calculating.value = false
                return@launch
            }

            _calculating.value = true

            // Only the first tariff gives its name to the price text.
            val tariff = editableTripInteractor.getTariffs(clonedTrip).firstOrNull()

            // A cancelled job stops during this wait, so quick edits in a row send a single
            // request.
            delay(500L)

            val tripId = clonedTrip.id
            val paymentResource = getPaymentMethodByIdUseCase[clonedTrip.paymentId, clonedTrip.cardId]
            val method = (paymentResource as? Resource.Success)?.data as PaymentMethodEntity?
            val params = clonedTrip.toRequestParams(method).params ?: emptyMap()

            val result = calculateUseCase(tripId, params)
            var calculationStruct: CalculationInfo? = null
            // A failed request leaves calculationStruct null, which clears the shown price below.
            if (result is Resource.Success) {
                val calculateResult = result.data as CalculateResult

                // With a named tariff, the name and price go into the localized format string;
                // otherwise the raw price is shown.
                val tariffName = if (tariff != null && !tariff.name.isNullOrEmpty()) {
                    val format = when (val text = stringManager.resolve(TextRequest.ResourceId(StringIds.tariffPriceFormat))) {
                        is TextResult.Resource -> text.value
                        is TextResult.Remote -> text.value.toString()
                        else -> ""
                    }
                    String.format(getAppLocale(), format, tariff.name, calculateResult.price)
                } else {
                    calculateResult.price
                }

                // Amounts that aren't numbers become null, for example 12.50 gives 12.5 and plain
                // text gives null. The fourth value is true only when a non-empty price came back.
                calculationStruct = CalculationInfo(
                    tariffName,
                    calculateResult.priceSubtitle,
                    calculateResult.priceDetails.map { PriceDetail(it.name, it.description, it.amount.toDoubleOrNull()) },
                    !calculateResult.price.isNullOrEmpty(),
                    calculateResult.timeToArrival,
                    calculateResult.orderDistance
                )
            }

            _calculation.value = calculationStruct
            _calculating.value = false
        }
    }

    /**
     * Give code in the same module write access to the close event and the loading flag.
     */
    internal val closeEventLive: MutableLiveData<Unit>
        get() = _closeEvent

    internal val loadingMutable: MutableLiveData<Boolean>
        get() = _loading

    /**
     * Records the payment method the trip was opened with, looked up by account id and payment
     * type, so tryToSaveTrip can tell whether the user changed it.
     */
    internal fun setSelectedPaymentMethod(payment: Pair<Int, String?>) {
        val paymentResource = getPaymentMethodByIdUseCase[payment.first, payment.second]
        val method = (paymentResource as? Resource.Success)?.data as PaymentMethodEntity?
        selectedPaymentMethod = method?.let { Pair(payment.first, it.name) }
    }

    /**
     * Give code in the same module access to the private save and fill steps.
     */
    internal suspend fun updateTripOrder(trip: Trip?) = saveTrip(trip)

    internal suspend fun callHandleTrip(context: Context, type: String?, favorite: Favorite?, trip: Trip?) =
        handleTrip(context, type, favorite, trip)

    /**
     * Read access to the working trip for other code; getOrderId is null when there is no working
     * trip.
     */
    interface TripDataProvider {
        suspend fun getOrderId(): Long?

        suspend fun getSelectedOptions(): List<OptionEntity?>
    }
}
