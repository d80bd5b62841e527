/*
 * Runs the app's login handshake and applies its result to local state. authenticate sends a hello
 * request, stores the response through HelloResponseHandler and then either reports the result,
 * switches to a server-suggested city, or authenticates again on a server-given domain.
 * handleHello applies a response to local state: the Calsavo account, the user record, the splash
 * image, the current city, the socket, payment cache, shortcuts and mandatory profile fields.
 * Outcomes reach registered InteractorListener objects under a lock on the observer set and are
 * also emitted as AuthState values into a replaying shared flow. Only one authorization job runs
 * at a time, and helloHandled records whether a response has been applied since the last start.
 */
package com.priravik.priravik.domain.interactor

import app.logging.logErrorWithThrowable as logError
import javax.inject.Inject
import javax.inject.Singleton
import app.hostmanager.HostService
import app.hostmanager.HostsOptions
import favorites.ShortcutPublisher
import app.profile.User
import lorvitia.TripSyncChannel
import app.parameters.BooleanParameterProvider
import app.parameters.SystemParametersUpdater
import chat.UpdateChatSettingsUseCase
import app.city.usecase.FindCityByCityIdUseCase
import app.city.usecase.GetCityUseCase
import app.chat.websocket.ChatWebSocketManager
import app.chat.websocket.ShortMessagesManager
import calsavo.ClearCalsavoCacheUseCase
import calsavo.SaveCalsavoAccountUseCase
import prefs.SettingsStore
import android.content.Context
import android.net.Uri
import androidx.core.app.NotificationManagerCompat
import coil.ImageLoader
import coil.request.ImageRequest
import coil.target.Target
import com.priravik.priravik.api.PriravikApi
import com.priravik.priravik.api.WebSocketService
import com.priravik.priravik.data.HelloResponseHandler
import com.priravik.priravik.exceptions.AuthException
import com.priravik.priravik.exceptions.RestartAppException
import com.priravik.priravik.struct.ActivatePromoCodeResponse
import com.priravik.priravik.struct.IdentityRequirements
import com.priravik.priravik.struct.IdentityRequirements.IdentityRequirementType
import com.priravik.priravik.struct.ServerCredentials
import com.priravik.priravik.struct.DriverArrivalState
import payment.ClearPaymentMethodsUseCase
import payment.FetchPaymentMethodsUseCase
import payment.GetDefaultPaymentMethodUseCase
import app.profile.usecase.ChangeProfileCleaner
import app.profile.usecase.SaveMandatoryProfileUseCase
import app.push2.GetPushTokenUseCase
import app.geo.City
import app.options.LoadSettingsUseCase
import app.tickets.mapping.toDomain as toCity
import app.result.Result as Outcome
import app.user.DebugUserProvider
import app.user.UserSaver
import app.itemmapping.convert as toLocation
import app.usecase2.IsUserAuthorizedUseCase
import app.usecase2.SaveProfileInfoFromLoginUseCase
import app.calsavo.CalsavoAccount
import com.priravik.tools.DeviceInfo
import pushnotification.JobCanceller
import app.events2.Destination
import app.events2.NavigationListener
import app.analytics5.OrderEventSender
import app.config2.AppConfig
import app.config2.HeaderNotification
import app.config2.LoginResponseFlags
import app.config2.isNewChatMode as isEnabled
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.toBitmap
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.firstOrNull
import app.logging.logErrorWithThrowable
import app.result.Result
import com.priravik.priravik.domain.interactor.Result as AuthState

/**
 * As a singleton, the listener set, the current city, the last exception and the job references
 * are shared by every caller in the process.
 */
@Singleton
class AuthInteractorImpl @Inject constructor(
    private val context: Context,
    private val scope: CoroutineScope,
    private val analytics: OrderEventSender,
    private val appAnalytics: NavigationListener,
    private val serverApi: PriravikApi,
    private val hostManager: HostService,
    private val wearManager: TripSyncChannel,
    private val authDataRepository: HelloResponseHandler,
    private val getUserUseCase: DebugUserProvider,
    private val saveUserUseCase: UserSaver,
    private val isUserAuthorizedUseCase: IsUserAuthorizedUseCase,
    private val webSocketService: WebSocketService,
    private val preferencesStore: SettingsStore,
    private val imageLoader: ImageLoader,
    private val favoritesInteractor: FavoritesInteractor,
    private val shortcutsCreator: ShortcutPublisher,
    private val tariffsInteractor: TariffRepository,
    private val menuInteractor: MenuInteractor,
    private val countryInteractor: CountryInteractor,
    private val getBooleanSystemParameterUseCase: BooleanParameterProvider,
    private val saveProfileInfoFromLoginUseCase: SaveProfileInfoFromLoginUseCase,
    private val clearChangeProfileActionsUseCase: ChangeProfileCleaner,
    private val updateSystemParametersUseCase: SystemParametersUpdater,
    private val getCityUseCase: GetCityUseCase,
    private val findCityByCityIdUseCase: FindCityByCityIdUseCase,
    private val clearCalsavoAccountUseCase: ClearCalsavoCacheUseCase,
    private val saveCalsavoAccountUseCase: SaveCalsavoAccountUseCase,
    private val saveMandatoryProfileFieldsUseCase: SaveMandatoryProfileUseCase,
    private val clearCachedPaymentMethodsUseCase: ClearPaymentMethodsUseCase,
    private val fetchPaymentMethodsUseCase: FetchPaymentMethodsUseCase,
    private val getOwnedCachedPaymentMethodUseCase: GetDefaultPaymentMethodUseCase,
    private val cancelScheduledNotificationUseCase: JobCanceller,
    private val loadSettingsUseCase: LoadSettingsUseCase,
    private val getPushTokenUseCase: GetPushTokenUseCase,
    private val updateChatSettingsUseCase: UpdateChatSettingsUseCase,
    private val chatWebSocketManager: ChatWebSocketManager,
    private val shortMessagesManager: ShortMessagesManager,
) : TripsInteractor {
    // With replay = 1, a new collector of tripFlow receives the latest state at once.
    private val stateFlow = MutableSharedFlow<AuthState>(replay = 1)
    // Every access shown here is inside synchronized(authObservers), and notifications iterate
    // inside the lock, so adding or removing a listener waits until the current broadcast ends.
    private val authObservers = mutableSetOf<InteractorListener>()
    // Set from the response's suggestedCity or by suggestChangeCity. Cleared by clearCache, which
    // also runs when a "city" authorization is handled. resolveCity falls back to it when given no
    // city.
    private var currentCity: City? = null
    // Snapshot taken by resolveCity and used as the account when a failed response falls back to
    // the previous one. It is cleared at the end of handleHello and by refreshTrips(force = true).
    private var currentUser: User? = null
    // Holds the last failure from handleAuthResult; it is handed to the next hello request and
    // cleared right after that request.
    private var lastException: Exception? = null
    // False from the start of authenticate until a handleHello run finishes or stops early. It is
    // also set when no response is stored or the response failed.
    private var helloHandled: Boolean = false
    // Only one token upload is pending at a time; sendToken cancels a previous one still in its
    // delay.
    private var sendTokenJob: Job? = null
    private var authJob: Job? = null

    // Reads sharedIntercityEnabled from the stored response, or gives false when no response is
    // stored.
    override fun isSyncing(): Boolean {
        return authDataRepository.getUserInfo()?.sharedIntercityEnabled ?: false
    }

    override fun getRoute(): City? {
        return currentCity
    }

    override fun setSyncEnabled(enabled: Boolean) {
        authDataRepository.setSyncEnabled(enabled)
    }

    override val lastUpdateTime: Long get() {
        return authDataRepository.lastSyncTime()
    }

    // While an authorization is active, the running job is returned and this call's user and
    // region are not used.
    override suspend fun authenticate(user: User?, region: String?): Job? {
        if (authJob?.isActive == true) {
            return authJob
        }
        // Observers get onClose and the state goes back to Idle. helloHandled is reset so the
        // block below can tell whether some other handleHello finished while the request was in
        // flight.
        notifyLoggedOut()
        helloHandled = false
        // With no user passed, the stored user with debug overrides applied is used.
        val account = user ?: getUserUseCase.applyDebugOverrides()
        // Runs on GlobalScope, so the job is not tied to the injected scope. Any uncaught
        // exception goes to handleAuthResult with no response, which reports a failure.
        authJob = GlobalScope.launch(CoroutineExceptionHandler { _, e -> handleAuthResult(account, null, e) }) {
            menuInteractor.clear()
            webSocketService.closeWebSocketConnection()
            // Captured before the request so that a missing or failed response can fall back to
            // the last stored one.
            val previousHello = getUserInfo()
            loadSettingsUseCase.loadSettings(true, wearManager.isActive(), wearManager.isConnected())
            val hello = serverApi.hello(account, region, lastException)
            // The previous failure is sent only once, with this request.
            lastException = null
            // If another handleHello, such as the stored-response path in addListener, finished
            // while the request was in flight, this response is not applied, though the branch
            // choice below still uses it.
            if (!helloHandled) {
                authDataRepository.reset()
                // For example, a response with success true is applied as is. A failed response
                // with nothing stored before is applied too, so the failure is kept. A failed or
                // missing response with an earlier one stored re-applies the earlier response with
                // favorites = true and its pendingAction cleared.
                if (hello != null && (hello.success == true || previousHello == null)) {
                    handleHello(account, region, hello)
                } else {
                    // Fills blank fields of the earlier response from the new one before it is
                    // re-applied.
                    mergeUserData(previousHello, hello)
                    handleHello(
                        register = currentUser ?: getUserUseCase.applyDebugOverrides(),
                        app = region,
                        hello = previousHello?.also { it.pendingAction = null },
                        favorites = true
                    )
                }
                if (hello != null) {
                    // handleHello has already saved the user, but this saves it again, replacing
                    // the location with the response's authorizePlace when present.
                    saveUserUseCase.saveUser(
                        getUserUseCase.applyDebugOverrides()
                            .let { it.copy(location = hello.authorizePlace?.toCity()?.toLocation() ?: it.location) }
                    )
                    analytics.clear()
                }
                // The "auto" region also turns sync on.
                if ("auto" == region) {
                    authDataRepository.setSyncEnabled(true)
                }
                clearChangeProfileActionsUseCase.clear()
                saveProfileInfoFromLoginUseCase.invoke(hello)
                updateSystemParametersUseCase.updateAll()
                // Chat is set up only for an authorized user. It runs as a child coroutine, so
                // authJob, and the invokeOnCompletion callbacks below, complete only after it.
                if (isUserAuthorizedUseCase.invoke()) {
                    val chatEnabled = hello?.chatSettings?.isEnabled() == true
                    launch {
                        authStateLambda(Triple(chatEnabled, hello, account))
                    }
                }
            }
            val location = getUserUseCase.applyDebugOverrides().location
            val domain = hello?.domain
            val suggestedCity = hello?.suggestedCity?.toCity()
            // The checks below are tried in order. Example: region "auto", no stored location and
            // a suggested city from the server. Once this job completes, resolveCity runs, which
            // calls authenticate with region "city", so that second run skips this branch.
            // Listeners hear no result from this run, only from the follow-up.
            if ("city" != region && location == null && suggestedCity != null) {
                // Switch to the city suggested by the server once this authorization is finished
                authJob?.invokeOnCompletion {
                    GlobalScope.launch(CoroutineExceptionHandler { _, e -> handleAuthResult(account, hello, e) }) {
                        resolveCity(suggestedCity)
                    }
                }
            } else if (!getBooleanSystemParameterUseCase.getBoolean("reauthOnDomainFromLogin", false)) {
                handleAuthResult(account, hello, null)
            } else if (hello?.success != true || domain.isNullOrBlank()) {
                handleAuthResult(account, hello, null)
            } else if (!hostManager.isEqualsWithActualHost(domain)) {
                // Authorize again on the domain returned by the server
                authJob?.invokeOnCompletion {
                    GlobalScope.launch(CoroutineExceptionHandler { _, e -> handleAuthResult(account, hello, e) }) {
                        hostManager.setHost(domain)
                        authenticate(null, null)
                    }
                }
            } else {
                handleAuthResult(account, hello, null)
            }
            // Scheduled notifications are cancelled once the user counts as authorized.
            if (isUserAuthorizedUseCase.invoke()) {
                cancelScheduledNotificationUseCase.cancel()
            }
        }
        return authJob
    }

    override fun getUserInfo(): AppConfig? {
        return authDataRepository.getUserInfo()
    }

    override val tripsState: LoginResponseFlags? get() {
        return authDataRepository.getUserInfo()?.flags
    }

    override fun getSettings(): HeaderNotification? {
        return authDataRepository.getUserInfo()?.menu?.headerNotification
    }

    override fun removeListener(listener: InteractorListener) {
        synchronized(authObservers) {
            authObservers.remove(listener)
        }
    }

    override fun addListener(listener: InteractorListener, auth: Boolean) {
        synchronized(authObservers) {
            authObservers.add(listener)
        }
        // Only when asked, and only if no response has been applied since the last authenticate,
        // the stored response is applied on IO. handleHello gets no user here, so no socket is
        // opened. Any failure reaches only this listener, as RestartAppException.
        if (auth && !helloHandled) {
            GlobalScope.launch(Dispatchers.IO + CoroutineExceptionHandler { _, _ -> listener.onError(RestartAppException()) }) {
                runCatching {
                    loadSettingsUseCase.loadSettings(false, wearManager.isActive(), wearManager.isConnected())
                    val hello = loadUserInfo()
                    handleHello(hello = hello)
                }.onFailure {
                    listener.onError(RestartAppException())
                }
            }
        }
    }

    override fun isOnline(): Boolean {
        return !authDataRepository.isOfflineMode()
    }

    // Broadcasts the action and uri to every registered listener.
    override fun openUri(action: String, uri: Uri?) {
        synchronized(authObservers) {
            authObservers.forEach { it.onAction(action, uri) }
        }
    }

    override suspend fun fetchTrip(tripId: String): ActivatePromoCodeResponse? {
        return serverApi.activatePromoCode(tripId)
    }

    override suspend fun getIdentityRequirements(type: IdentityRequirementType): IdentityRequirements? {
        return serverApi.getIdentityRequirements(type)
    }

    // Sends a hello on IO in the background. The response is not used here, and errors are only
    // logged.
    override fun saveAuth(account: User, sessionToken: String?) {
        GlobalScope.launch(Dispatchers.IO + CoroutineExceptionHandler { _, e -> logError(e) }) {
            serverApi.hello(account, sessionToken)
        }
    }

    // The city is looked up among the cached cities first, then on the server. A null result still
    // goes on to resolveCity, which falls back to currentCity.
    override suspend fun updateTrip(cityId: Int?): Job? {
        // Null when no countries are cached, so the lookup works without a list.
        val cities = authDataRepository.loadCachedCountries()?.map { it.toCity() }
        var city = findCityByCityIdUseCase.findCity(cityId, cities)
        if (city == null) {
            val result = getCityUseCase.getCity(cityId, null, null)
            city = if (result is Outcome.Success) result.data else null
        }
        return resolveCity(city)
    }

    // A snapshot of the stored user goes into currentUser so a failed response can be re-applied
    // for this account. The host manager gets the user's current location and the target city (the
    // given city, else currentCity) before it is re-initialized. The new location is that city,
    // then currentCity, then the user's own location. Authenticating with region "city" makes
    // handleHello clear currentCity and cached city data.
    override suspend fun resolveCity(city: City?): Job? {
        val user = getUserUseCase.applyDebugOverrides()
        val previousUser = user.copy()
        currentUser = previousUser
        hostManager.setOptions(
            HostsOptions(
                previousUser.location?.id,
                currentUser?.location?.name,
                (city ?: currentCity)?.cityId,
                (city ?: currentCity)?.name
            )
        )
        hostManager.initialize()
        val location = (city ?: currentCity)?.toLocation() ?: currentUser?.location
        return authenticate(user.copy(location = location), "city")
    }

    override val tripFlow: Flow<AuthState> get() {
        return stateFlow.asSharedFlow()
    }

    // True only when the default cached payment method lookup returns a Success.
    override fun isRunning(): Boolean {
        return getOwnedCachedPaymentMethodUseCase.get() is Outcome.Success
    }

    override suspend fun loadUserInfo(): AppConfig? {
        return authDataRepository.loadHello()
    }

    // Stores the city and notifies every listener with the priority flag.
    override suspend fun suggestChangeCity(city: City, priority: Boolean) {
        currentCity = city
        notifyCityUpdated(city, priority)
    }

    override fun getAuthJob(): Job? {
        return authJob
    }

    // True only when the stored response suggests a city whose location differs from the stored
    // user's location.
    override fun isCityChanged(): Boolean {
        val location = authDataRepository.getUserInfo()?.suggestedCity?.toCity()?.toLocation()
        return location != null && location != getUserUseCase.applyDebugOverrides().location
    }

    override fun clearCache() {
        currentCity = null
    }

    // Always resets the "RememberIncPrice_" flag, clears auth data (passing silent on) and clears
    // the Calsavo cache. Only force removes the stored user and the currentUser snapshot.
    override suspend fun refreshTrips(force: Boolean, silent: Boolean) {
        preferencesStore.putBoolean("RememberIncPrice_", false)
        authDataRepository.clearAuthData(silent)
        clearCalsavoAccountUseCase.invoke()
        if (force) {
            saveUserUseCase.saveUser(null)
            currentUser = null
        }
    }

    // Launches in the injected scope and returns before the token is sent. The given token wins,
    // otherwise the first value of the push-token flow. A null or empty token sends nothing.
    override suspend fun sendMessage(token: String?) {
        scope.launch {
            val pushToken = token ?: (getPushTokenUseCase.getPushToken().firstOrNull() as? Result.Success)?.data?.token
            if (!pushToken.isNullOrEmpty()) {
                sendToken(pushToken)
            }
        }
    }

    // The listeners learn of a new order on the main thread
    override suspend fun onOrderCreated(state: DriverArrivalState.ActiveState) = withContext(Dispatchers.Main) {
        // The lock is taken on the main dispatcher, so listeners are called there.
        synchronized(authObservers) {
            authObservers.forEach { it.onOrderCreated(state) }
        }
    }

    // Re-processes whatever response is currently stored. handleHello calls it right after
    // saveHello so getUserInfo reads the processed data.
    suspend fun applyHello(favorites: Boolean) {
        authDataRepository.processHelloResponse(authDataRepository.getUserInfo(), favorites)
    }

    // An Exception is kept as lastException for the next hello, null clears it, and any other
    // Throwable leaves it unchanged. An analytics event is sent on every call. A successful
    // response calls onCompleted and then onProfileChanged on each listener and emits Success. Any
    // other response blanks the stored authKey and reports an AuthException carrying the login and
    // the response. With no response, the error itself is reported if it is an Exception, else a
    // plain AuthException.
    private fun handleAuthResult(login: User?, hello: AppConfig?, error: Throwable?) {
        synchronized(authObservers) {
            if (error is Exception) {
                lastException = error
            } else if (error == null) {
                lastException = null
            }
            analytics.sendEvent(context, getUserUseCase.applyDebugOverrides(), hello?.phoneId, hello?.flags?.isTestGroup, hello?.authKey)
            if (hello != null) {
                if (hello.success == true) {
                    authObservers.forEach { it.onCompleted() }
                    authObservers.forEach { it.onProfileChanged() }
                    changeState(AuthState.Success(hello))
                } else {
                    saveUserUseCase.saveUser(getUserUseCase.applyDebugOverrides().copy(authKey = ""))
                    val exception = AuthException(login, hello)
                    authObservers.forEach { it.onError(exception) }
                    changeState(AuthState.Failure(exception))
                }
            } else {
                val exception = error as? Exception ?: AuthException()
                authObservers.forEach { it.onError(exception) }
                changeState(AuthState.Failure(exception))
            }
        }
    }

    // Listeners get onClose, then Idle is emitted; authenticate calls this before every new
    // request.
    private fun notifyLoggedOut()  {
        synchronized(authObservers) {
            authObservers.forEach { it.onClose() }
        }
        changeState(AuthState.Idle)
    }

    private fun notifyCityUpdated(city: City, priority: Boolean)  {
        synchronized(authObservers) {
            authObservers.forEach { it.onCitySelected(city, priority) }
        }
    }

    // Waits 5000 ms before uploading, and a newer call cancels the waiting one, so rapid calls end
    // in one upload. When notifications are disabled for the app, "USERBLOCKED" is sent in place
    // of lang.
    private fun sendToken(token: String?, lang: String? = null, userId: String? = null) {
        sendTokenJob?.cancel()
        sendTokenJob = GlobalScope.launch(Dispatchers.IO + CoroutineExceptionHandler { _, e -> logError(e) }) {
            delay(5000)
            serverApi.sendToken(token, DeviceInfo.getImei(context),
                appAnalytics.resolve(Destination.GetAppsFlyerUID),
                if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) "USERBLOCKED" else lang,
                userId)
        }
    }

    // Changes current in place and does nothing if either side is null. The name is copied only
    // when blank, and privacyPolicyUrl only when the current one is blank.
    private fun mergeUserData(current: AppConfig?, hello: AppConfig?) {
        if (current != null && hello != null) {
            if (current.name.isNullOrBlank()) {
                current.name = hello.name
            }
            if (!current.privacyPolicyUrl.isNullOrBlank()) {
                return
            }
            current.privacyPolicyUrl = hello.privacyPolicyUrl
        }
    }

    // The response authKey is used only when the user has no key and the key is non-blank. A
    // missing idPhone becomes 0, and a missing phone becomes "".
    private fun buildAccount(user: User, response: AppConfig): User {
        val auth = if (user.authKey.isNullOrBlank() && !response.authKey.isNullOrBlank()) {
            response.authKey ?: ""
        } else {
            user.authKey
        }
        return user.copy(
            authKey = auth,
            idPhone = response.phoneId ?: 0,
            phone = response.phone ?: ""
        )
    }

    // Emits in the injected scope, so callers, including ones holding the observer lock, do not
    // suspend.
    private fun changeState(complete: AuthState) {
        scope.launch { stateFlow.emit(complete) }
    }

    // Runs on IO. saveHello then applyHello must come first so getUserInfo returns the processed
    // response. The Calsavo account is saved or cleared before any early return, and every exit
    // path shown sets helloHandled.
    private suspend fun handleHello(
        register: User? = null,
        app: String? = null,
        hello: AppConfig?,
        favorites: Boolean = false
    ): Unit = withContext(Dispatchers.IO) {
        authDataRepository.saveHello(hello)
        applyHello(favorites)
        val info = authDataRepository.getUserInfo()
        val calsavoAccount = info?.calsavoAccount
        if (calsavoAccount != null) {
            saveCalsavoAccountUseCase.save(
                CalsavoAccount(
                    calsavoAccount.id ?: "",
                    calsavoAccount.isPremium ?: false,
                    calsavoAccount.isActive ?: false,
                    calsavoAccount.saldo ?: "",
                    calsavoAccount.accountVersionText ?: "",
                    calsavoAccount.accountStatusText,
                    calsavoAccount.promotion ?: ""
                )
            )
        } else {
            clearCalsavoAccountUseCase.invoke()
        }
        // With no stored info, nothing past the Calsavo step runs.
        if (info == null) {
            helloHandled = true
            return@withContext
        }
        val account = register ?: getUserUseCase.applyDebugOverrides()
        val user = account.copy(location = hello?.authorizePlace?.toCity()?.toLocation() ?: account.location)
        // The saved user takes authKey, phoneId and phone from the stored info through
        // buildAccount.
        saveUserUseCase.saveUser(buildAccount(user, info))
        analytics.clear()
        // A failed response still saves the user but skips the token upload, splash, city, socket
        // and later steps.
        if (info.success != true) {
            helloHandled = true
            return@withContext
        }
        // The push token is sent in the background after sendToken's delay.
        sendMessage(null)
        // "custom_splash" holds the logo url, or "" when the response has none.
        if (!info.customSplashSettings?.logoUrl.isNullOrEmpty()) {
            val splashUrl = info.customSplashSettings?.logoUrl ?: ""
            preferencesStore.putString("custom_splash", splashUrl)
            // Preload the custom splash image into the cache
            runCatching {
                if (splashUrl.isNotBlank()) {
                    // The request has an empty target, so the image only ends up in the memory and
                    // disk caches under its url.
                    imageLoader.enqueue(
                        ImageRequest.Builder(context)
                            .data(splashUrl)
                            .memoryCacheKey(splashUrl)
                            .diskCacheKey(splashUrl)
                            .allowHardware(true)
                            .target(object : Target {})
                            .build()
                    )
                }
            }.onFailure {
                imageLoader.logError(it)
            }
        } else {
            preferencesStore.putString("custom_splash", "")
        }
        // A "city" authorization drops the current city and cached city data. Any other region
        // adopts the server's suggested city, which may be null.
        if (app == "city") {
            clearCache()
            authDataRepository.clearCityData()
        } else {
            currentCity = info.suggestedCity?.toCity()
        }
        // The socket is opened only when a user was passed in, which the stored-hello path in
        // addListener does not do.
        if (register != null) {
            // Opens the socket with the response's socketToolkit and the phone of the user built
            // above.
            webSocketService.createConnection(info.socketToolkit, user.phone, false)
        }
        tariffsInteractor.autoUpdate = true
        clearCachedPaymentMethodsUseCase.invoke()
        val favoriteItems = favoritesInteractor.getFavorites()
        shortcutsCreator.publish(favoriteItems, getUserUseCase.applyDebugOverrides().location?.id)
        // The country lookup is launched without waiting for it.
        scope.launch {
            helloLambda()
        }
        // The resolveCity snapshot is no longer needed once a response has been applied.
        this@AuthInteractorImpl.currentUser = null
        saveMandatoryProfileFieldsUseCase.invoke(info.mandatoryProfileFieldList)
        // Set last, so authenticate and addListener see the response as handled only after all the
        // steps above.
        this@AuthInteractorImpl.helloHandled = true
    }

    private suspend fun authProcessLambda(city: City) {
        resolveCity(city)
    }

    private suspend fun sendPushTokenLambda(token: String?) {
        if (token != null && token.isNotBlank()) {
            sendToken(token)
            return
        }
        val result = getPushTokenUseCase.getPushToken().firstOrNull()
        sendToken(
            (result as? Result.Success)?.data?.token,
            lang = takeIf { result is Result.Failure }?.let { "fail" },
            userId = (result as? Result.Failure)?.exception?.message
        )
    }

    private suspend fun helloLambda() {
        countryInteractor.getCurrentCountry(false)
    }

    private suspend fun checkLoginLambda(host: String) {
        if (!hostManager.isEqualsWithActualHost(host)) {
            refreshTrips(force = true, silent = false)
        }
    }

    // Chat settings are updated with the enabled flag, both chat service urls from the response
    // and the user's authKey. Both chat managers are then started or stopped to match the flag.
    private suspend fun authStateLambda(args: Triple<Boolean, AppConfig?, User>) {
        val enabled = args.first
        val config = args.second
        val user = args.third
        val serviceUrl = config?.chatSettings?.chatServiceUrl
        val webSocketServiceUrl = config?.chatSettings?.chatWebSocketServiceUrl
        val authKey = user.authKey

        updateChatSettingsUseCase.invoke(enabled, serviceUrl, webSocketServiceUrl, authKey)

        if (enabled) {
            chatWebSocketManager.start()
            shortMessagesManager.start()
        } else {
            chatWebSocketManager.stop()
            shortMessagesManager.stop()
        }
    }


    private class ImageLoadCallback(
        private val imageLoader: ImageLoader,
        private val fallbackImageLoader: ImageLoader,
    ) : Target {
        override fun onSuccess(drawable: Drawable) {
            // The bitmap is not kept; conversion errors are ignored.
            runCatching { drawable.toBitmap() }
        }

        override fun onStart(drawable: Drawable?) = Unit

        override fun onError(drawable: Drawable?) {
            runCatching { }
        }
    }

    private class RestartAppExceptionHandler(private val listener: InteractorListener) :
        AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            listener.onError(RestartAppException())
        }
    }

    private inner class SafeErrorHandler :
        AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            this@AuthInteractorImpl.logErrorWithThrowable(exception)
        }
    }

    private inner class LoggingErrorHandler :
        AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            this@AuthInteractorImpl.logErrorWithThrowable(exception)
        }
    }

    private inner class AuthFailureHandler(
        private val user: User,
        private val config: AppConfig?,
    ) : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            handleAuthResult(user, config, null)
        }
    }

    private inner class AuthFallbackErrorHandler(
        private val user: User,
        private val config: AppConfig?,
    ) : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            handleAuthResult(user, config, null)
        }
    }

    private inner class AuthErrorHandler(
        private val user: User
    ) : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(coroutineContext: CoroutineContext, exception: Throwable) {
            handleAuthResult(user, null, exception)
        }
    }
}
