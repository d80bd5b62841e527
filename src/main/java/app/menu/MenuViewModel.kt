/*
 * Drives the app's side menu: it gathers login, profile, payment, notification and wallet data and
 * publishes each piece as its own LiveData for the screen to observe. Construction loads login
 * data from the memory cache, or from the trips interactor when the cache has none, and passes it
 * to handleLogin. Observation of the wallet account flow starts only once that first load has
 * finished. After that, onStart subscribes to notification changes and calls refresh, which runs
 * handleLogin again and re-syncs the wallet, and onStop cancels the subscription. handleLogin and
 * the coroutines post their results with postValue, so they can run off the main thread.
 */
package app.menu

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import app.profile2.ProfileInfo
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.usecase2.IsUserAuthorizedUseCase
import com.priravik.priravik.domain.interactor.MenuInteractor
import com.priravik.priravik.domain.interactor.PhonesSource
import com.priravik.priravik.domain.interactor.TripsInteractor
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.struct.LinkItem
import com.priravik.priravik.struct.MenuState
import app.config2.LoginResponseFlags as AccountState
import app.config2.AppConfig
import app.debug.DebugKey
import app.debug.FieldInspector
import app.device.api.ServiceInfo
import calsavo.GetCalsavoAccountUseCase
import calsavo.RefreshCalsavoAccountUseCase
import calsavo.UpdateCalsavoAccountUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import app.language2.LanguageManager
import ui.widgets.ObservableLiveData
import app.phone.MarkerTextResolver
import app.phone.MarkerType
import notifications.GetNotificationFlowUseCase
import notifications.GetNotificationsUseCase
import app.onboarding2.GetOnboardingUseCase
import app.onboarding3.OnboardingData
import app.parameters.StringParameterProvider
import payment.FetchPaymentMethodsUseCase
import payment.GetCachedPaymentMethodsUseCase
import app.profile.usecase.UpdateProfileInfoUseCase
import resources.R
import app.result.Result
import app.storage.KeyValueStore
import app.theme.ThemeManager
import app.user.DebugUserProvider
import util.addQueryParameter
import app.calsavo.CalsavoAccount

@HiltViewModel
class MenuViewModel @Inject constructor(
    private val debugManager: FieldInspector,
    private val deviceManager: ServiceInfo,
    private val getStringSystemParameterUseCase: StringParameterProvider,
    private val authInteractor: TripsInteractor,
    private val phoneInteractor: PhonesSource,
    private val menuInteractor: MenuInteractor,
    private val themeHandler: ThemeManager,
    private val languageHandler: LanguageManager,
    private val getUserUseCase: DebugUserProvider,
    private val isUserAuthorizedUseCase: IsUserAuthorizedUseCase,
    private val getCachedProfileInfoUseCase: UpdateProfileInfoUseCase,
    private val getCalsavoAccountUseCase: GetCalsavoAccountUseCase,
    private val updateCalsavoAccountUseCase: UpdateCalsavoAccountUseCase,
    private val refreshCalsavoAccountUseCase: RefreshCalsavoAccountUseCase,
    private val getOnboardingUseCase: GetOnboardingUseCase,
    private val getCachedPaymentMethodsUseCase : GetCachedPaymentMethodsUseCase,
    private val fetchPaymentMethodsUseCase: FetchPaymentMethodsUseCase,
    private val getNotificationFlowUseCase: GetNotificationFlowUseCase,
    private val getNotificationsUseCase: GetNotificationsUseCase,
    memoryCache: KeyValueStore,
) : BaseViewModel(), DefaultLifecycleObserver {

    private val loadingMutable = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = loadingMutable

    private val authorizedMutable = MutableLiveData<Boolean>()
    val authorized: LiveData<Boolean> = authorizedMutable

    private val accountInfoMutable = MutableLiveData<Pair<String, String>>()
    val accountInfo: LiveData<Pair<String, String>> = accountInfoMutable

    private val profileMutable = MutableLiveData<AccountState>()
    val profile: LiveData<AccountState> = profileMutable

    private val hasFeatureMutable = MutableLiveData<Boolean>()
    val hasFeature: LiveData<Boolean> = hasFeatureMutable

    private val isCorporateMutable = MutableLiveData<Boolean>()
    val isCorporate: LiveData<Boolean> = isCorporateMutable

    private val hasNotificationsMutable = MutableLiveData<Boolean>()
    val hasNotifications: LiveData<Boolean> = hasNotificationsMutable

    private val dtmfCodeMutable = MutableLiveData<String>()
    val dtmfCode: LiveData<String> = dtmfCodeMutable

    private val feedbackMutable = MutableLiveData<Int?>()
    val feedback: LiveData<Int?> = feedbackMutable

    private val noncashMutable = MutableLiveData<Int?>()
    val noncash: LiveData<Int?> = noncashMutable

    private val promoCodeMutable = MutableLiveData<Int?>()
    val promoCode: LiveData<Int?> = promoCodeMutable

    private val notificationsCountMutable = MutableLiveData<Int?>()
    val notificationsCount: LiveData<Int?> = notificationsCountMutable

    private val calsavoBalanceMutable = MutableLiveData<Int?>()
    val calsavoBalance: LiveData<Int?> = calsavoBalanceMutable

    private val calsavoDataMutable = MutableLiveData<CalsavoAccount?>()
    val calsavoData: LiveData<CalsavoAccount?> = calsavoDataMutable

    private val walletRegistrationEvent = ObservableLiveData<Boolean>()
    val walletRegistrationRequired: LiveData<Boolean> = walletRegistrationEvent

    private val calsavoWalletMutable = MutableLiveData<OnboardingData?>()
    val calsavoWallet: LiveData<OnboardingData?> = calsavoWalletMutable

    /**
     * The first element holds the configured link items, or an empty list when there is no config.
     * The second holds the menu state, which may be null.
     */
    private val cardsMutable = MutableLiveData<Pair<List<LinkItem>, MenuState?>>()
    val cards: LiveData<Pair<List<LinkItem>, MenuState?>> = cardsMutable

    private val errorMessageEvent = ObservableLiveData<String?>()
    val errorMessage: LiveData<String?> = errorMessageEvent

    /**
     * Holds the notification-flow collection started in onStart, so that a later onStart or onStop
     * can cancel it.
     */
    private var viewModelJob: Job? = null

    init {
        // Starts as an already completed job, so that when the cache hits, invokeOnCompletion
        // below fires at once and the wallet observation begins straight away.
        var initJob: Job = Job().apply { complete() }
        val cachedLoginData = memoryCache.get("LOGIN") as? AppConfig
        if (cachedLoginData != null) {
            loadingMutable.setValue(false)
            handleLogin(cachedLoginData)
        } else {
            // Loading is shown only while user info is being fetched; the cached path sets it to
            // false synchronously.
            loadingMutable.setValue(true)
            initJob = launch {
                val userInfo = authInteractor.getUserInfo()
                loadingMutable.postValue(false)
                handleLogin(userInfo)
            }
        }
        // onInitError runs when the init job finishes, whether it completed or failed, so the
        // wallet flow is observed in every case.
        initJob.invokeOnCompletion(::onInitError)
    }

    /**
     * Each account state sets the account and onboarding LiveData to match. Null clears both, and
     * an account not in registration state is shown directly. An account in registration state
     * swaps the account for the registration onboarding.
     */
    private suspend fun handleCalsavoData(calsavoAccount: CalsavoAccount?) {
        when {
            calsavoAccount == null -> {
                calsavoDataMutable.postValue(null)
                calsavoWalletMutable.postValue(null)
            }

            calsavoAccount.promotionStatus != CalsavoAccount.PromotionStatus.RegisterPromotionStatus -> {
                walletRegistrationEvent.postValue(false)
                calsavoWalletMutable.postValue(null)
                calsavoDataMutable.postValue(calsavoAccount)
            }

            else -> {
                getOnboardingUseCase.execute(onboardingId = "WALLET_NEED_REGISTRATION")
                    .also {
                        // If the onboarding lookup fails, nothing is posted, and both LiveData
                        // keep their previous values.
                        if (it is Result.Success) {
                            calsavoDataMutable.postValue(null)
                            calsavoWalletMutable.postValue(it.data)
                        }
                    }
            }
        }
    }

    /**
     * Errors from the flow, including those thrown inside handleCalsavoData, end the observation
     * silently; nothing restarts it.
     */
    private fun onInitError(e: Throwable?) {
        // Runs no matter what the completion cause is: e is not read.
        getCalsavoAccountUseCase.observe()
            .onEach { handleCalsavoData(it) }
            // Errors of the account flow are ignored
            .catch { }
            .launchIn(this)
    }

    private fun hasCardData(userConfig: AppConfig?, profileData: ProfileInfo?): Boolean {
        // Either source is enough: a non-empty surname in the profile or in the config makes the
        // full name worth building.
        return (profileData?.surname?.isNotEmpty() == true) || (userConfig?.surname?.isNotEmpty() == true)
    }

    /**
     * A non-null profile always wins, even if its fields are empty while the config has values.
     * The two sources join their parts in different orders. For example, a config with name "A",
     * surname "B" and empty patronymic gives "A B ", keeping the separator after the surname.
     */
    private fun buildFullName(userConfig: AppConfig?, profileData: ProfileInfo?): String {
        return StringBuilder().apply {
            when {
                profileData != null -> {
                    if (profileData.patronymic.isNotEmpty()) {
                        append(profileData.patronymic).append(" ")
                    }
                    if (profileData.surname.isNotEmpty()) {
                        append(profileData.surname).append(" ")
                    }
                    if (profileData.name.isNotEmpty()) {
                        append(profileData.name)
                    }
                }

                else -> {
                    if (userConfig?.name?.isNotEmpty() == true) {
                        append(userConfig.name).append(" ")
                    }
                    if (userConfig?.surname?.isNotEmpty() == true) {
                        append(userConfig.surname).append(" ")
                    }
                    if (userConfig?.patronymic?.isNotEmpty() == true) {
                        append(userConfig.patronymic)
                    }
                }
            }
        }.toString()
    }

    /**
     * Called both from init and from refresh, so every menu field is recomputed from scratch each
     * time. When the card data check fails, the second element of the account pair is "", and the
     * phone always gets a "+" prefix before formatting.
     */
    private fun handleLogin(userConfig: AppConfig?) {
        authorizedMutable.postValue(isUserAuthorizedUseCase.invoke())
        val user = getUserUseCase.applyDebugOverrides()
        val profileData = getCachedProfileInfoUseCase.update(false)
            .let { profileRes -> if (profileRes is Result.Success) profileRes.data else null }
        accountInfoMutable.postValue(phoneInteractor.phones.format("+${user.phone}", true) to if (hasCardData(userConfig, profileData))
            buildFullName(
                userConfig = userConfig,
                profileData = profileData
            )
        else "")
        profileMutable.postValue(authInteractor.tripsState)

        isCorporateMutable.postValue(userConfig?.menu?.isSharedIntercityEnabled() ?: false)
        // While the interactor is running, the feature flag is true. Otherwise the flag starts
        // false and is re-evaluated only after a payment-method fetch, which happens only for an
        // authorized user whose cached list failed to load or is empty.
        if (authInteractor.isRunning()) {
            hasFeatureMutable.postValue(true)
        } else {
            hasFeatureMutable.postValue(false)
            if (isUserAuthorizedUseCase.invoke()) {
                val cached = getCachedPaymentMethodsUseCase.getPaymentMethods()
                val cachedPayments = if (cached is Result.Success) cached.data else null
                if (cachedPayments.isNullOrEmpty()) {
                    launch {
                        fetchPaymentMethodsUseCase.fetch(null, null, null)
                        hasFeatureMutable.postValue(authInteractor.isRunning())
                    }
                }
            }
        }

        // A missing config or counter counts as 0, so the flag is false.
        hasNotificationsMutable.postValue((userConfig?.counters?.notificationsCount ?: 0) > 0)

        // A blank or null call-centre text falls back to the call-centre number; with no config the code is
        // "".
        val dtmfCode = (if (userConfig != null) {
            userConfig.callCenterNumberText.takeIf { !it.isNullOrBlank() } ?: userConfig.callCenterNumber
        } else {
            null
        }).orEmpty()

        dtmfCodeMutable.postValue(
            MarkerTextResolver.resolve(
                getStringSystemParameterUseCase.getString("additionalDtmfCode"),
                dtmfCode,
                MarkerType.MENU,
            )
        )

        val menuState = menuInteractor.getMenuState()

        cardsMutable.postValue((userConfig?.menu?.linkItems ?: emptyList()) to menuInteractor.getMenuState())

        // Each count is null when there is no menu state.
        feedbackMutable.postValue(menuState?.getCountByType("FEEDBACK"))
        noncashMutable.postValue(menuState?.getCountByType("NONCASH"))
        promoCodeMutable.postValue(menuState?.getCountByType("PROMOCODE"))
        // Zero and null both become null, so only a positive count is published.
        calsavoBalanceMutable.postValue(
            debugManager.fetch(DebugKey.NumberOfImportantOptionsUsed)
                .let { if (it == 0 || it == null) null else it })

        // Uses viewModelScope rather than the base launch, so the count is fetched on the same
        // scope as the notification flow in onStart.
        viewModelScope.launch { updateNotificationsCount() }
    }

    /**
     * Counts unread notifications that have an inbox. An empty result posts null instead of 0, so
     * 3 matching items give 3 and none gives null.
     */
    private suspend fun updateNotificationsCount(){
        notificationsCountMutable.postValue(
            getNotificationsUseCase().filter { !it.read && it.hasInbox()} .let { if (it.isEmpty()) null else it.size }
        )
    }

    /**
     * True only when the onboarding lookup returns Result.Success; any other result gives false.
     */
    suspend fun hasOnboarding(onboardingId: String): Boolean =
        getOnboardingUseCase.execute(onboardingId = onboardingId) is Result.Success

    fun updateCalsavoWallet(addCard: Boolean, cardId: Long) {
        launch {
            // Takes the current account once, without keeping a subscription.
            val calsavoAccount = getCalsavoAccountUseCase.observe().first()
            // Nothing is done while there is no account or while it awaits registration; that
            // state is handled by handleCalsavoData.
            if (calsavoAccount == null || calsavoAccount.promotionStatus == CalsavoAccount.PromotionStatus.RegisterPromotionStatus) {
                return@launch
            }
            try {
                // The wait is cardId milliseconds; refresh passes 0L, so it continues with no
                // wait.
                delay(cardId)
                if (addCard) {
                    refreshCalsavoAccountUseCase()
                } else {
                    updateCalsavoAccountUseCase()
                }
                // false is posted on success and on failure alike; only a failure also posts the
                // exception message, which may itself be null.
                walletRegistrationEvent.postValue(false)
            } catch (e: Throwable) {
                walletRegistrationEvent.postValue(false)
                errorMessageEvent.postValue(e.message)
            }
        }
    }

    /**
     * Fills the #authKey#, #udid#, #city# and #locale# placeholders in the raw URL. A user without
     * a location gives the literal text "null", so "a?c=#city#" becomes "a?c=null". A null or
     * blank input returns null.
     */
    fun buildUrl(rawUrl: String?): String? {
        if (rawUrl.isNullOrBlank()) return null
        return getUserUseCase.applyDebugOverrides().let { user ->
            rawUrl
                .replace("#authKey#", user.authKey)
                .replace("#udid#", deviceManager.udid)
                .replace("#city#", user.location?.id?.toString() ?: "null")
                .replace("#locale#", languageHandler.getCurrentLanguage().serverCode)
        }
    }

    fun refreshBankCards() {
        launch {
            fetchPaymentMethodsUseCase.fetch(null, null, null)
        }
    }

    /**
     * Reloads user info and re-syncs the wallet with no delay. onStart calls it every time the
     * observer starts.
     */
    fun refresh() {
        handleLogin(
            authInteractor.getUserInfo()
        )
        updateCalsavoWallet(false, 0L)
    }

    /**
     * Menu resource ids map to event names; any other id sends no event.
     */
    fun sendEventOpenMenuItem(itemId: Int) {
        launch {
            when (itemId) {
                R.id.menu_feedback -> menuInteractor.sendOpenEvent("FEEDBACK")
                R.id.menu_noncash -> menuInteractor.sendOpenEvent("NONCASH")
                R.id.menu_promocode -> menuInteractor.sendOpenEvent("PROMOCODE")
                R.id.menu_shared_intercity -> menuInteractor.sendOpenEvent("SHAREDINTERCITY")
            }
        }
    }

    /**
     * Unlike the id-based overload, this one sends the given name unchanged and runs on
     * Dispatchers.IO.
     */
    fun sendEventOpenMenuItem(event: String) {
        launch(Dispatchers.IO) {
            menuInteractor.sendOpenEvent(event)
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        // The previous collection is cancelled first, so repeated starts never leave two
        // collectors recounting notifications.
        viewModelJob?.cancel()
        viewModelJob = getNotificationFlowUseCase()
            .onEach { updateNotificationsCount() }
            .launchIn(viewModelScope)

        refresh()
    }

    // Stops observing notifications
    override fun onStop(owner: LifecycleOwner) {
        viewModelJob?.cancel()
        viewModelJob = null
    }

    fun applyThemeToOfferItem(item: LinkItem?): LinkItem? {
        // The type match ignores case, so "OfferPartners" also qualifies. Items of any other type,
        // and null, are returned unchanged.
        return if (item != null && item.type?.lowercase() == "offerpartners".lowercase()) {
            val isDarkMode = themeHandler.isDarkActive()
            // Adds theme=dark or theme=light to a copy of the item. If addQueryParameter returns
            // null, the copy's URL becomes "".
            item.copy(customUrl = item.customUrl.addQueryParameter("theme", if(isDarkMode) "dark" else "light") ?: "")
        } else item
    }
}
