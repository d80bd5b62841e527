/*
 * Drives the main screen by reacting to trip updates, menu and notification counters, in-app
 * update callbacks, city detection and deep-link actions, and forwarding the results to the
 * attached MainView through withView and launchWithView. Work runs either on presenterScope or on
 * the inherited scope, mostly on the IO or Default dispatcher, and view calls are made from inside
 * those coroutines. Shared state is small: firstLaunchJob and menuStateJob hold collectors that
 * later calls cancel or replace, and inAppUpdateStarted links the update-checking call to the
 * update-downloading call. Call order matters in a few places: restartApp removes the trip
 * observers and startListenTripsChanges adds them again. Likewise, selectOrder and the "sberbank"
 * deep link store screen params that startActivityFromIntent later consumes once.
 */
package com.priravik.priravik.feature.main

import app.address.model.RouteAddress
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.core.os.bundleOf
import app.language.ResponseSource
import session2.AppSessionTracker
import app.usecase2.IsUserAuthorizedUseCase
import app.vendor.VendorInfo
import app.city.usecase.CheckPointAndChangeCityUseCase
import com.priravik.priravik.data.OrderDeeplinkRepository
import com.priravik.priravik.domain.interactor.MenuInteractor
import com.priravik.priravik.domain.interactor.MenuListener
import com.priravik.priravik.domain.interactor.NavigateInteractor
import com.priravik.priravik.domain.interactor.OrderInteractor
import com.priravik.priravik.domain.interactor.Refreshable
import com.priravik.priravik.domain.interactor.ScreenParams
import com.priravik.priravik.domain.interactor.TariffRepository
import com.priravik.priravik.domain.interactor.TripInteractor
import com.priravik.priravik.domain.interactor.TripsInteractor
import com.priravik.priravik.domain.interactor.TripsListener
import com.priravik.priravik.feature.confirm_driver.ConfirmDriverActivity
import com.priravik.priravik.feature.core.Presenter
import com.priravik.priravik.feature.payments.account.PaymentAccountActivity
import com.priravik.priravik.feature.profile.required.RequiredProfileActivity
import com.priravik.priravik.feature.services.tracking.TrackingService
import com.priravik.priravik.struct.DeliveryInfo
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.TripBase
import app.platform.DeeplinkLauncher
import app.itemmapping.convert as toLocation
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.menu.AddCardMenuController
import app.order.jointtrip.NewOrderController
import notifications.GetNotificationFlowUseCase
import notifications.GetNotificationsUseCase
import app.parameters.IntParameterProvider
import payment.GetCachedPaymentMethodByTypeUseCase
import payment.GetDefaultPaymentMethodUseCase
import payment.PaymentMethodResolver
import app.profile.usecase.GetMandatoryProfileFieldsUseCase
import app.profile2.MandatoryProfileFieldInfo
import app.inputfield.ProfileFieldMapper.map as mapToRequiredProfile
import app.result.Result
import paymentflow.FlowController
import app.dto6.OrderStatus as Trip
import app.trip.filter.TripFilters
import app.update.callbacks.ActivityUpdateCallbacks
import app.update.callbacks.UpdateListener
import app.user.DebugUserProvider
import app.user.UserSaver
import com.priravik.priravik.struct.OrderDeeplink
import app.logging.logErrorWithThrowable
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class MainPresenterImpl(
    private val context: Context,
    private val buildConfiguration: VendorInfo,
    private val appLaunchManager: AppSessionTracker,
    private val orderDeeplinkRepository: OrderDeeplinkRepository,
    internal val authInteractor: TripsInteractor,
    private val belroMexManager: FlowController,
    private val orderInteractor: OrderInteractor,
    private val tripsInteractor: TripInteractor,
    private val navigateInteractor: NavigateInteractor,
    private val tariffsInteractor: TariffRepository,
    private val appUpdatesManager: ActivityUpdateCallbacks,
    private val menuInteractor: MenuInteractor,
    private val logoutInteractor: Refreshable,
    private val newOrderController: NewOrderController,
    private val getIntSystemParameterUseCase: IntParameterProvider,
    private val getUserUseCase: DebugUserProvider,
    private val saveUserUseCase: UserSaver,
    private val isUserAuthorizedUseCase: IsUserAuthorizedUseCase,
    private val getMandatoryProfileFieldsUseCase: GetMandatoryProfileFieldsUseCase,
    private val getPaymentMethodByIdUseCase: PaymentMethodResolver,
    private val getCachedPaymentMethodByTypeUseCase: GetCachedPaymentMethodByTypeUseCase,
    private val getOwnedCachedPaymentMethodUseCase: GetDefaultPaymentMethodUseCase,
    private val checkPointAndChangeCityUseCase: CheckPointAndChangeCityUseCase,
    private val updateNotificationsUseCase: GetNotificationsUseCase,
    private val getNotificationFlowUseCase: GetNotificationFlowUseCase,
    private val addCadrMenuController: AddCardMenuController,
    apiResponseObserver: ResponseSource
) : Presenter<MainView>(), MainScreen, TripsListener,
    UpdateListener, MenuListener {

    // Set only by startInAppUpdateChecking inside a Main-dispatcher coroutine. It blocks a
    // repeated update request unless forced, and it must be true before
    // startInAppUpdateDownloading does anything.
    @Volatile
    private var inAppUpdateStarted = false
    // Holds the collector of currentScreenFlow. The first call to handeFirstAppLaunchDeeplink
    // starts it, and a later call cancels it.
    private var firstLaunchJob: Job? = null
    // Non-null while startListenMenuState's notification collector is active. attachView checks it
    // for null to decide whether add-card changes should refresh the menu badge directly.
    private var menuStateJob: Job? = null
    // Kept as a listener separate from the presenter itself, so it can be registered and removed
    // independently of the trip-count listener.
    private val confirmTripsObserver: TripsListener

    // SupervisorJob keeps one failing child from cancelling the others. The handler sends every
    // uncaught exception to onError, which shows it on the view.
    private val presenterScope = CoroutineScope(
        SupervisorJob() + Dispatchers.Default + CoroutineExceptionHandler { _, throwable -> onError(throwable) }
    )

    init {
        // Watches every API response. Only a 401 whose request lacks the RelatedToChat header goes
        // on: a 401 from a chat request, or any other code such as 500, returns early.
        apiResponseObserver.get().onEach { value ->
            val relatedToChat = value.request.headers.containsKey("RelatedToChat")
            if (value.code != 401 || relatedToChat) {
                return@onEach
            }
            // Refreshes through logoutInteractor first, then runs PresenterInitCoroutine against
            // the view if one is attached.
            logoutInteractor.refresh()
            withView(presenterScope) {
                PresenterInitCoroutine().invoke(it)
            }
        }.launchIn(presenterScope)

        // Opens ConfirmDriverActivity for the first completed Trip in the update. This happens
        // only when the list is non-null, the tracking service is not running and the user is
        // authorized. Entries that are not Trip are skipped.
        confirmTripsObserver = object : TripsListener {
            override fun onTripsChanged(orders: List<TripBase>?) {
                if (orders != null && !TrackingService.isRunning(context) && isUserAuthorizedUseCase()) {
                    orders.filterIsInstance<Trip>().find { it.isCompleted }?.let {
                        ConfirmDriverActivity.start(context, it.id.toString())
                    }
                }
            }

        }
        // Registered at construction, so completed trips are caught even before
        // startListenTripsChanges runs.
        tripsInteractor.addTripsUpdatesObserver(confirmTripsObserver, false)
    }

    // The parameter defaults to 1, so the button shows unless the value is exactly 0. For example,
    // 2 also shows it.
    internal fun shouldShowCityButton(): Boolean {
        val flag =
            getIntSystemParameterUseCase.getInt("NEED_SHOW_CITY_BUTTON_ON_MAIN_SCREENS", 1)

        return flag != 0
    }

    // A null list becomes empty, so the view receives an active count of 0.
    private fun handleTrips(orders: List<TripBase>?) {
        launchWithView(scope) {
            notifyCountActiveTrips(it, orders.orEmpty())

        }
    }

    private suspend fun cancelSuggestions() {
        belroMexManager.cancel()
    }

    // An update start is shown to the user as an available update, through onUpdateAvailable.
    override fun onUpdateStarted() {
        launchWithView(scope) {
            onUpdateAvailable(it)
        }
    }

    override fun onUpdateDownloaded() {
        launchWithView(scope) { onUpdateDownloaded(it) }
    }

    override fun onUpdateInstalled() {
        super<UpdateListener>.onUpdateInstalled()
    }

    // The badge total is the menu state's countAll (0 when the state is null), plus the
    // notifications that have an inbox, a non-blank uuid and are not silent, plus 1 if the
    // add-card flow is true. For example, countAll 2, three notifications with one silent, and the
    // card flag set give 2+2+1=5, which yields setPendingTrips(true, 5). A total of 0 hides the
    // badge.
    override fun updateMenuState() {
        scope.launch(Dispatchers.IO) {
            val state = menuInteractor.getMenuState()
            val notifications = updateNotificationsUseCase().filter {
                it.hasInbox() && it.uuid.isNotBlank() && !it.silent
            }.size
            val cards = if (addCadrMenuController.getFlow().value) 1 else 0
            val stateCount = state?.countAll ?: 0


            val totalCount = stateCount + notifications + cards

            withView(this) { view ->
                view.setPendingTrips(totalCount > 0, totalCount)
            }
        }
    }

    // Nothing happens when the intent is null. The uri alone may be null.
    override fun handleDeepLink(uri: Uri?, intent: Intent?) {
        launchWithView(scope) {
            intent?.let { i -> saveDeepLinkForOrder(it, uri, i) }
        }
    }

    // Stops menu listening. Resetting menuStateJob to null lets attachView's add-card collector
    // refresh the badge again.
    override fun hideLoader() {
        menuInteractor.removeListener(this)
        menuStateJob?.cancel()
        menuStateJob = null
    }

    // Compares the stored user location with the city from authInteractor.getRoute(). When the
    // city is locked, nothing further is done.
    override fun updateCity(fromPoint: Boolean) {
        scope.launch(Dispatchers.IO) {
            val location = getUserUseCase.applyDebugOverrides().location
            val detectedCity = authInteractor.getRoute()
            val cityLocked = authInteractor.tripsState?.isCityLocked ?: false

            if (cityLocked) {
                withView(this) {
                }
                return@launch
            }

            // A stored location id of -1 is handled apart. With no detected city it runs
            // UpdateCityLoadingOffCoroutine; otherwise it suggests the detected city. Either way
            // the method ends here.
            if (location != null && location.id == -1) {
                if (detectedCity == null) {
                    withView(this) {
                        UpdateCityLoadingOffCoroutine().invoke(it)
                    }
                } else {
                    authInteractor.suggestChangeCity(detectedCity, false)
                }
                return@launch
            }

            // Runs only for point-driven calls where the detected city differs from the stored one
            // or none is stored. If tripsState.changeCity is true the city is resolved directly;
            // otherwise it is only suggested.
            if (fromPoint && detectedCity != null && (location == null || detectedCity.cityId != location.id)) {
                val autoCity =
                    if (authInteractor.tripsState?.changeCity == true) detectedCity else null
                if (autoCity != null) {
                    authInteractor.resolveCity(autoCity)
                } else {
                    authInteractor.suggestChangeCity(detectedCity, false)
                }
            } else if (detectedCity?.cityId == location?.id) {
                // город тот же, но название могло измениться
                val user = getUserUseCase.applyDebugOverrides()
                // Same id but a different name saves the user with the detected city converted by
                // toLocation. When both the detected city and the stored location are null the ids
                // compare equal, and the names then compare equal as null too, so nothing is
                // saved.
                if (user.location?.name != detectedCity?.name) {
                    saveUserUseCase.saveUser(user.copy(location = detectedCity?.toLocation()))
                }
            }

            // Reads the user again, because the branch above may have saved a new location.
            if (getUserUseCase.applyDebugOverrides().location == null) {
                return@launch
            }
            withView(this) {
                // Reads the user once more inside the view block, and skips the block if the
                // location has become null by then.
                UpdateCityApplyCoroutine(this@MainPresenterImpl, getUserUseCase.applyDebugOverrides().location ?: return@withView).invoke(it)
            }
        }
    }

    // Any non-null count is shown as is, even 0: count 0 yields (true, 0). With a null count the
    // notification and card total is used. For example, null with 0 notifications and no card
    // yields (false, 0).
    override fun onCounter(count: Int?) {
        launchWithView(scope) { view ->
            val notificationsCount = updateNotificationsUseCase().filter {
                it.hasInbox() && it.uuid.isNotBlank() && !it.silent
            }.size + if (addCadrMenuController.getFlow().value) 1 else 0

            val needShowCount = count != null || notificationsCount > 0

            view.setPendingTrips(needShowCount, count ?: notificationsCount)
        }
    }

    // Hands the activity to the update manager.
    override fun startUpdate(activity: Activity) {
        appUpdatesManager.onActivityReady(activity)
    }

    // инициализация заказа пользователя
    override suspend fun createOrderFromTrip(tripId: Long, isCourier: Boolean, selectedServices: ArrayList<Option>?, routeStart: String?, routeEnd: String?, deliveryInfo: DeliveryInfo?) {
        // Runs on IO. Pending suggestions are cancelled before the order is built. isOrderClone is
        // true when newOrderController has no location. A cached entry that is not a Trip becomes
        // null and is still passed to acceptOrderAndClear.
        withContext(Dispatchers.IO) {
            cancelSuggestions()

            val isOrderClone = !newOrderController.hasLocation()

            val trip = tripsInteractor.getCachedTrip(tripId)?.let { cached ->
                runCatching { cached as? Trip }.getOrNull()
            }

            // Changes the object returned by getCachedTrip in place: routeStart goes into comment,
            // routeEnd into phone2, and deliveryInfo replaces the current value even when null.
            trip?.apply {
                if (selectedServices != null) {
                    mergeServicesEx(selectedServices)
                }
                comment = routeStart
                phone2 = routeEnd

                this.deliveryInfo = deliveryInfo
            }

            orderInteractor.acceptOrderAndClear(trip, isCourier, isOrderClone)
        }
    }

    // Returns true for every listed action, whether or not its work succeeds, and false for any
    // other action. For example, "sberbank" with a non-numeric id opens nothing but still returns
    // true.
    override fun handleDeepLinkAction(action: String, uri: Uri): Boolean {
        return when (action) {
            "sberbank" -> {
                // Stores MainParams with the flag set under "MAIN". startActivityFromIntent later
                // turns these into the ride_id and sberbank bundle entries.
                uri.getQueryParameter("id")?.toLongOrNull()?.let { id ->
                    navigateInteractor.open(
                        "MAIN",
                        ScreenParams.MainParams(id, true)
                    )
                }
                true
            }

            "createwalletkaspro" -> {
                launchWithView(scope) { view ->
                    view.openWalletCalsaVo(uri)
                }
                true
            }

            "account",
            "addbankcard" -> {
                // With an owned payment method, PaymentAccountActivity starts with the uri as its
                // data. Otherwise DeepLinkActionCoroutine handles the action on the view.
                if (getOwnedCachedPaymentMethodUseCase.getOwnedPaymentMethod() is Result.Success) {
                    val intent = PaymentAccountActivity.createIntent(context, true)
                    intent.data = uri
                    context.startActivity(intent)
                } else {
                    scope.launch(Dispatchers.IO) {
                        withView(this) {
                            DeepLinkActionCoroutine(this@MainPresenterImpl, action, uri).invoke(it)
                        }
                    }
                }
                true
            }

            "tariff",
            "payment" -> {
                // toInt throws on text like "12a", and runCatching turns that into null, so bad
                // ids act like missing ones.
                val orderId = runCatching {
                    uri.getQueryParameter("id")?.toInt()
                }.getOrDefault(null)

                if (action == "tariff") {
                    if (orderId != null) {
                        // The old tariffs are read before setTariff replaces them. setTariff is
                        // called even when the lookup returns null.
                        val oldRoute = orderInteractor.order.tariffs

                        val routes = tariffsInteractor.getTariffsByIds(mutableListOf(orderId))

                        orderInteractor.setTariff(routes, null)

                        // belroMexManager is reset only when the tariffs changed and delivery is
                        // switched on or off. For example, going from a non-delivery tariff to a
                        // delivery tariff resets it, while switching between two non-delivery
                        // tariffs does not.
                        if (routes != null && oldRoute != routes) {
                            if (routes.firstOrNull()?.isDelivery == true) {
                                // переход на доставку: убираем адреса, если они есть
                                belroMexManager.reset()
                            } else if (oldRoute?.firstOrNull()?.isDelivery == true) {
                                // переход с доставки: убираем адреса, если они есть
                                belroMexManager.reset()
                            }
                        }
                    }
                } else if (action == "payment") {
                    // With an id, the method is resolved by id and optional type. A non-Success
                    // result passes null to setPaymentMethod. Without an id, only a non-empty type
                    // triggers a lookup in the cached methods. With neither, the payment method is
                    // left untouched.
                    val paymentTypeOwned = runCatching { uri.getQueryParameter("type") }.getOrNull()
                    if (orderId != null) {
                        val rawPayment =
                            getPaymentMethodByIdUseCase.getPaymentMethod(orderId, paymentTypeOwned)

                        val payment = if (rawPayment is Result.Success) rawPayment.data else null

                        orderInteractor.setPaymentMethod(payment)
                    } else {
                        if (!paymentTypeOwned.isNullOrEmpty()) {
                            // обрабатываем случай принудительной установки типа оплаты прямо в заказе

                            val rawPayment =
                                getCachedPaymentMethodByTypeUseCase.findPaymentMethodByType(
                                    paymentTypeOwned
                                )

                            val payment = if (rawPayment is Result.Success) rawPayment.data else null

                            orderInteractor.setPaymentMethod(payment)
                        }
                    }
                }

                // Runs after both the tariff and the payment branch, whatever their outcome.
                scope.launch(Dispatchers.IO) {
                    withView(this) {
                        DeepLinkActionAltCoroutine(this@MainPresenterImpl, action, uri).invoke(it)
                    }
                }
                true
            }

            "tab" -> {
                // The tab to open is taken from the uri by DeepLinkTabCoroutine.
                launchWithView(scope) {
                    DeepLinkTabCoroutine(uri).invoke(it)
                }
                true
            }

            "time" -> {
                // "time" is handed to DeepLinkActionRetryCoroutine on the view.
                scope.launch(Dispatchers.IO) {
                    withView(this) {
                        DeepLinkActionRetryCoroutine(this@MainPresenterImpl, action, uri).invoke(it)
                    }
                }

                true
            }

            "login" -> {
                // Authenticates the user with debug overrides applied, labelled with the "push"
                // source.
                scope.launch { authInteractor.authenticate(getUserUseCase.applyDebugOverrides(), "push") }
                true
            }

            "promo" -> {
                // Unauthorized users get the login screen prefilled with the code query parameter,
                // which may be null.
                launchWithView(scope) {
                    if (isUserAuthorizedUseCase())
                        it.openPromoTab(uri)
                    else
                        it.openLoginActivity(uri.getQueryParameter("code"))
                }

                true
            }

            "notifications" -> {
                launchWithView(scope) {
                    it.openNotifications()
                }
                true
            }

            else -> {
                false
            }
        }
    }

    // Does nothing until startInAppUpdateChecking has set inAppUpdateStarted, and is skipped when
    // buildConfiguration.isActive is true or tracking is running. It passes the current online
    // state along.
    override fun startInAppUpdateDownloading(activity: Activity) {
        scope.launch(Dispatchers.Main) {
            if (inAppUpdateStarted && !buildConfiguration.isActive && !TrackingService.isRunning(activity)) {
                appUpdatesManager.onActivityVisibilityChanged(activity, authInteractor.isOnline())
            }
        }
    }

    override fun onUpdateReady() {
        launchWithView(scope) { it.showUpdateAvailable() }
    }

    // Only stores the params. They take effect when startActivityFromIntent next reads "MAIN".
    override fun selectOrder(tripId: Long) {
        navigateInteractor.open(
            "MAIN",
            ScreenParams.MainParams(tripId)
        )
    }

    // The previous collector is cancelled first, so only one notification collector is active.
    // Each emission recomputes the badge through updateMenuState.
    override fun startListenMenuState() {
        menuInteractor.addListener(this)
        menuStateJob?.cancel()

        menuStateJob = getNotificationFlowUseCase()
            .onEach { updateMenuState() }
            .launchIn(scope)
    }

    // Runs on Main. Only Trip entries that are neither completed2 nor closed-cancelled count. With
    // none, nothing happens.
    override suspend fun handlePostCreate(
        context: Context,
    ) {
        withContext(Dispatchers.Main) {
            val trips = tripsInteractor.getAllTrips().mapNotNull { trip ->
                runCatching { trip as? Trip }.getOrNull()
            }
            val activeTrips = trips.filter { !it.isCompleted2() && !it.isClosedCancel() }
            if (activeTrips.isNotEmpty()) {
                // With exactly one active trip an "openorder" action carries its id, or "" if the
                // id is null. With two or more, the "tabs" action opens the trips tab instead.
                TrackingService.start(context)

                if (activeTrips.size == 1) {
                    val tripId = activeTrips.firstOrNull()?.id?.toString()
                    DeeplinkLauncher.sendDeeplinkAction(
                        context,
                        "openorder",
                        buildConfiguration.note,
                        mapOf("id" to (tripId ?: ""))
                    )
                } else {
                    DeeplinkLauncher.sendDeeplinkAction(
                        context,
                        "tab",
                        buildConfiguration.note,
                        mapOf("id" to "trips")
                    )
                }
            }
        }
    }

    // Works as a toggle. With no job yet it starts collecting non-empty screen values, and each
    // one launches StartDeeplinkActivityCoroutine. A later call cancels the job.
    override fun handeFirstAppLaunchDeeplink() {
        val job = firstLaunchJob
        if (job == null) {
            firstLaunchJob = appLaunchManager.currentScreenFlow
                .filter { it.isNotEmpty() }
                .onEach { deeplink ->
                    launchWithView(scope) {
                        StartDeeplinkActivityCoroutine(deeplink).invoke(it)
                    }
                }
                .launchIn(scope)
            return
        }
        job.cancel()
    }

    // The drawer counts as open while the current order has no complete route (start and end).
    override fun isDrawerOpen(): Boolean = !orderInteractor.order.hasBothEndpoints()

    override fun onUpdateResumed() {
        super<UpdateListener>.onUpdateResumed()
    }

    // Delegates to the authorization use case.
    override fun isLoggedIn(): Boolean = isUserAuthorizedUseCase()

    override fun hasLocationAccess(): Boolean {
        return newOrderController.hasLocation()
    }

    // Passes null to resolveCity, with no detected city.
    override fun changeCityFromPoint() {
        scope.launch(Dispatchers.IO) {
            authInteractor.resolveCity(null)
        }
    }

    // The throwable may be null. It is still forwarded to the view's showError.
    fun onError(throwable: Throwable?) {
        throwable?.printStackTrace()
        launchWithView(scope) {
            it.showError(throwable)
        }
    }

    // After the base attach, add-card changes refresh the badge, but only while no menu
    // notification collector is active. collectLatest drops a refresh that is still running when a
    // newer value arrives.
    override fun attachView(view: MainView, viewScope: CoroutineScope) {
        super.attachView(view, viewScope)

        scope.launch {
            // подписка на состояние пункта меню добавления карты
            addCadrMenuController.getFlow().collectLatest {
                if (menuStateJob == null) {
                    updateMenuState()
                }
            }
        }
    }

    // With location access, the order is cleared and belroMexManager reset before the city is
    // resolved.
    override fun changeCityFromDialog() {
        scope.launch(Dispatchers.IO) {
            if (hasLocationAccess()) {
                orderInteractor.clearOrder()
                belroMexManager.reset()
            }

            authInteractor.resolveCity(null)
        }
    }

    // Removes both trip observers. startListenTripsChanges adds them back.
    override fun restartApp() {
        tripsInteractor.removeTripsUpdatesObserver(this)
        tripsInteractor.removeTripsUpdatesObserver(confirmTripsObserver)
    }

    // Updates the view count and starts TrackingService whenever at least one active trip is
    // present.
    override fun onTripsChanged(orders: List<TripBase>?) {
        handleTrips(orders)

        if (TripFilters.countActive(orders) > 0)
            TrackingService.start(context)
    }

    // setPoint runs synchronously on the caller's thread, while the city check runs in a
    // coroutine, so the check may finish after the point is set. A null address passes four nulls.
    override fun setFirstAddress(address: RouteAddress?) {
        scope.launch {
            cancelSuggestions()
            checkPointAndChangeCityUseCase.checkPointAndChangeCity(
                address?.cityID,
                address?.baseID,
                address?.coordinate?.latitude,
                address?.coordinate?.longitude
            )
        }
        orderInteractor.setPoint(0, address, true)
    }

    // Takes only the first emission of mandatory fields. A null or empty result opens nothing.
    override suspend fun handleIntentExtras() {
        val mandatoryFields = getMandatoryProfileFieldsUseCase().firstOrNull()

        val requiredField =
            mandatoryFields?.firstOrNull {
                // The first field checked after the auth splash that also satisfies hasUnfilledField
                // opens the required profile screen.
                it.placeOfCheck == MandatoryProfileFieldInfo.PlaceOfCheck.AfterAuthSplash && it.hasUnfilledField()
            }

        if (requiredField != null) {
            context.startActivity(
                RequiredProfileActivity.createIntent(context, mapToRequiredProfile(requiredField).copy(false))
            )
        }
    }

    // Params stored under "MAIN" take priority. Failing those, an intent from the tracking service
    // gives up its extras.
    override fun startActivityFromIntent(intent: Intent?) {
        val param = navigateInteractor.get("MAIN")
        var bundle = if (param is ScreenParams.MainParams) {
            bundleOf(
                "ride_id" to param.rideId,
                "sberbank" to param.isSberbank
            )
        } else {
            null
        }

        if (bundle == null && intent != null) {
            val isFromService = intent.getBooleanExtra("from_tracking_service", false)
            if (isFromService) {
                bundle = intent.extras
                // Emptying the intent's extras keeps the same tracking-service data from being
                // handled again on a later call.
                intent.replaceExtras(Bundle())
            }
        }

        if (bundle != null) {
            // Removing "MAIN" makes stored params a one-time hand-off.
            navigateInteractor.remove("MAIN")
            launchWithView(scope) {
                bundle?.let { b -> handleNavigation(it, b) }
            }
        }
    }

    // Requests an update on the first call, or on every call when force is true. Both cases are
    // skipped when buildConfiguration.isActive is true or tracking is running. The flag is set
    // only after the request.
    override fun startInAppUpdateChecking(activity: Activity, force: Boolean) {
        scope.launch(Dispatchers.Main) {
            if ((!inAppUpdateStarted || force) && !buildConfiguration.isActive && !TrackingService.isRunning(activity)) {
                appUpdatesManager.onActivityUpdateRequested(activity, this@MainPresenterImpl)
                inAppUpdateStarted = true
            }
        }
    }

    override fun onMessage(message: String, count: Int?) {
        super<MenuListener>.onMessage(message, count)
    }

    // The presenter registers as a listener only for authorized users, while the confirm observer
    // is added either way.
    override fun startListenTripsChanges() {
        if (isUserAuthorizedUseCase()) {
            tripsInteractor.addTripsUpdatesObserver(this, false)
        }
        // restartApp removes the confirm observer on pause, so it is added again here.
        tripsInteractor.addTripsUpdatesObserver(confirmTripsObserver, false)

        // Pushes the current trips once, so the count appears without waiting for an update.
        // Unauthorized users get an empty list, which shows 0.
        scope.launch(Dispatchers.IO) {
            val trips = if (!isUserAuthorizedUseCase()) {
                emptyList()
            } else {
                tripsInteractor.getAllTrips()
            }
            handleTrips(trips)
        }
    }


    // Coroutine exception handler that logs the throwable through logErrorWithThrowable, with the
    // presenter as receiver.
    private class MainPresenterExceptionHandler(private val presenter: MainPresenterImpl) : CoroutineExceptionHandler, AbstractCoroutineContextElement(CoroutineExceptionHandler) {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            presenter.logErrorWithThrowable(exception)
        }
    }

    // Calls handeFirstAppLaunchDeeplink, so a second call cancels the collector started by the
    // first.
    public suspend fun initView(isViewInitialized: Boolean) {
        handeFirstAppLaunchDeeplink()
    }

    // For one of the three listed hosts, pending suggestions are cancelled first. In every case
    // the order tab opens and the link is stored in ConsumedState.
    public suspend fun saveDeepLinkForOrder(view: MainView, uri: Uri?, intent: Intent) {
        uri?.let { uri ->
            val host = uri.host
            // Order deep links drop pending suggestions before the order tab opens
            if (host != null && (host == "links.service.example" || host == "gmm1" || host == "order")) {
                cancelSuggestions()
            }
        }
        view.openOrderTab()
        orderDeeplinkRepository.set(OrderDeeplink(uri, intent, OrderDeeplink.DeeplinkState.ConsumedState))
    }

    // Opens the menu tab with the uri, which may be null.
    suspend fun handleDeepLinkAction(view: MainView, uri: Uri?) {
        view.openMenuTab(uri)
    }

    // Loading is always shown, but the bundle is handed on only when ride_id is present and not
    // -1.
    suspend fun handleNavigation(view: MainView, bundle: Bundle) {
        view.showLoading()
        val tripId = bundle.getLong("ride_id", -1)
        if (tripId != -1L) {
            view.handleBundle(bundle)
        }
    }

    // The active count comes from TripFilters.countActive. An empty list gives 0.
    suspend fun notifyCountActiveTrips(view: MainView, trips: List<TripBase>) {
        view.showActiveTripCount(TripFilters.countActive(trips))
    }

    suspend fun onUpdateCanceled(view: MainView, error: Throwable?) { view.showError(error) }

    suspend fun onUpdateAvailable(view:MainView) { view.showUpdateAvailable() }

    suspend fun onUpdateDownloaded(view: MainView) { view.showUpdateDownloaded() }

}
