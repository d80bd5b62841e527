/*
 * Backs the login code screen. It restores the phone, user, country, channel list and last backend
 * code response from the launch bundle. It then confirms the typed or auto-retrieved code, either
 * directly with the backend or through Firebase phone sign-in, whose ID token is then passed to
 * the backend. init must run first, because every other method reads the codeResponse,
 * sendCodeType, sendCodeTypes and phone that it fills. Firebase verification data lives in the
 * shared AuthStateHolder, so a verification started earlier for the same phone can be picked up
 * again by a new instance.
 */
package com.priravik.priravik.feature.login

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import app.profile.User as UserProfile
import app.analytics5.LoginTracker
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.text.Spanned
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import authcode.AuthCodeError
import auth.usecase.ConfirmAuthCodeUseCase
import auth.usecase.SendAuthCodeUseCase
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApiNotAvailableException
import com.google.firebase.FirebaseException
import com.google.firebase.FirebaseNetworkException
import com.google.firebase.FirebaseTooManyRequestsException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthException
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthOptions
import com.google.firebase.auth.PhoneAuthProvider
import com.priravik.priravik.domain.interactor.TripsInteractor as AuthInteractor
import com.priravik.priravik.domain.interactor.Refreshable as LogoutInteractor
import com.priravik.priravik.exceptions.AuthException
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.struct.ActivatePromoCodeResponse
import com.priravik.tools.StringExtension
import app.geo.CountryInfo
import dataset.GoToPhoneDataset
import dataset.LoadingVisibilityDataset
import app.device.api.ServiceInfo as DeviceManager
import app.platform.DeeplinkLauncher.dialNumber as dial
import app.auth.AuthStateHolder
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.language2.LanguageManager as LanguageHandler
import ui.widgets.ObservableLiveData
import app.logging.logErrorWithThrowable as logErrorWithSimpleName
import app.mapper.model.toApiContact
import app.mapper.model.toApiRoute
import app.mapper.model.toApiContact as toAuthCodeError
import app.mapper.model.toDbContact as toAuthCodeErrorParcel
import app.mapper.model.toApiChannelType as toDbChannelType
import app.mapper4.toServiceType
import app.network4.NetworkManager
import authcode2.AuthCodeError as AuthCodeErrorParcel
import authcode2.AuthCodeResult
import authcode2.AuthCodeTypeResult
import authcode2.User
import app.mapper.model.toAddressModel
import app.user.DebugUserProvider as GetUserUseCase
import app.profile.usecase.RecoverProfileUseCase
import app.res.StringIds
import app.result.Result
import app.usecase2.IsUserAuthorizedUseCase
import app.usecase2.BiometricAuthChecker as ShouldUseBiometricsLoginUseCase
import app.phone.SignatureHasher
import core.stringmanager.StringManager
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import android.app.Application
import app.logging.logErrorWithThrowable
import dataset.LoadingVisibilityDataset as LoadingVisibility
import java.util.Locale
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Drives the login code screen. State comes from the launching bundle in init, results go out
 * through LiveData, and one-shot events use ObservableLiveData.
 *
 * Holds the login-code screen state as LiveData and routes Firebase phone-verification results
 * into it. Every write checks the thread: setValue applies at once on the main thread, and
 * postValue is used elsewhere because setValue throws off the main thread.
 */
@HiltViewModel
class LoginCodeViewModel @Inject constructor(
    private val networkManager: NetworkManager,
    private val authInteractor: AuthInteractor,
    private val logoutInteractor: LogoutInteractor,
    private val loginCodeAnalytics: LoginTracker,
    private val getUserUseCase: GetUserUseCase,
    private val recoverProfileUseCase: RecoverProfileUseCase,
    private val shouldUseBiometricsLoginUseCase: ShouldUseBiometricsLoginUseCase,
    private val confirmAuthCodeUseCase: ConfirmAuthCodeUseCase,
    private val sendAuthCodeUseCase: SendAuthCodeUseCase,
    private val stringManager: StringManager,
    private val deviceManager: DeviceManager,
    private val languageHandler: LanguageHandler,
    isUserAuthorizedUseCase: IsUserAuthorizedUseCase
) : BaseViewModel() {

    companion object

    /**
     * Comes from the bundle in init and is rewritten by PhoneVerificationCallbacks on failure.
     * resendButtonClick sends it as errorState, and goBack hands it back.
     */
    @Volatile private var lastFirebaseError: AuthCodeError? = null
    /**
     * Only cancelProfileRecovery sets this, to true, and nothing here resets it. Once it is set,
     * continueAuth does nothing.
     */
    private var profileRecoveryCancelled = false
    @Volatile private var user: User? = null
    @Volatile private var country: CountryInfo? = null
    @Volatile private var promoCode: String? = null
    /**
     * Channel in use. syncSendCodeType, selectNextSendCodeTypeOf and resendButtonClick change it,
     * and tryLogin returns at once while it is null.
     */
    @Volatile private var sendCodeType: AuthCodeTypeResult.AuthCodeType? = null
    /**
     * Last backend answer to a code request. Its length gates checkCode, and its message,
     * remainingSeconds, resultCode and suggestToCallForOrdering decide what the screen shows.
     */
    @Volatile private var codeResponse: AuthCodeResult? = null
    @Volatile private var redirectToActivity: Boolean = false
    /**
     * Phone as passed in, possibly with formatting. Every use strips it to digits first.
     */
    @Volatile private var phone: String = ""
    /**
     * Channels in fallback order. init appends the bundle list here, and selectNextSendCodeTypeOf
     * walks forward through it.
     */
    @Volatile private var sendCodeTypes: MutableList<AuthCodeTypeResult> = ArrayList()

    /**
     * Either codeResponse.message or an error text, parsed from HTML.
     */
    private val _messageHtml = MutableLiveData<Spanned>()
    val messageHtml: LiveData<Spanned> = _messageHtml

    private val _codeLength = MutableLiveData<Int>()
    val codeLength: LiveData<Int> = _codeLength

    private val _loadingState = MutableLiveData<LoadingVisibilityDataset>()
    val loadingState: LiveData<LoadingVisibilityDataset> = _loadingState

    /**
     * Code parsed from a retrieved SMS for the UI to fill in; null clears the field.
     */
    private val _smsCode = ObservableLiveData<String?>()
    val smsCode: LiveData<String?> = _smsCode

    private val _errorMessage = MutableLiveData<String?>()
    val errorMessage: LiveData<String?> = _errorMessage

    private val _codeInputEnabled = MutableLiveData<Boolean>()
    val codeInputEnabled: LiveData<Boolean> = _codeInputEnabled

    /**
     * Channels the UI may offer for resending. It is only ever set to sendCodeTypes or to an empty
     * list, never to a filtered subset.
     */
    private val _sendCodeTypesLive = MutableLiveData<List<AuthCodeTypeResult>>()
    val sendCodeTypesLive: LiveData<List<AuthCodeTypeResult>> = _sendCodeTypesLive

    /**
     * Fed from codeResponse.remainingSeconds, and set to 0 by resendCode and the Firebase error
     * paths.
     */
    private val _resendTimer = MutableLiveData<Int>()
    val resendTimer: LiveData<Int> = _resendTimer

    private val _retryEnabled = MutableLiveData<Boolean>()
    val retryEnabled: LiveData<Boolean> = _retryEnabled

    private val _alertMessage = ObservableLiveData<String>()
    val alertMessage: LiveData<String> = _alertMessage

    private val _codeError = MutableLiveData<Boolean>()
    /**
     * distinctUntilChanged drops repeated equal values, so observers see only switches between
     * error and no error.
     */
    val codeError: LiveData<Boolean> = _codeError.distinctUntilChanged()

    private val _confirmRequest = ObservableLiveData<ActivatePromoCodeResponse?>()
    val confirmRequest: LiveData<ActivatePromoCodeResponse?> = _confirmRequest

    private val _proceedEvent = ObservableLiveData<Unit>()
    val proceedEvent: LiveData<Unit> = _proceedEvent

    private val _loginSuccess = ObservableLiveData<UserProfile>()
    val loginSuccess: LiveData<UserProfile> = _loginSuccess

    private val _profileRecovery = ObservableLiveData<GoToPhoneDataset>()
    val profileRecovery: LiveData<GoToPhoneDataset> = _profileRecovery

    private val _biometricsLogin = ObservableLiveData<Unit>()
    val biometricsLogin: LiveData<Unit> = _biometricsLogin

    private val _loginFinished = ObservableLiveData<Unit>()
    val loginFinished: LiveData<Unit> = _loginFinished

    /**
     * Evaluated once at construction; nothing in this class updates it afterwards.
     */
    private val _userAuthorized = MutableLiveData(isUserAuthorizedUseCase.invoke())
    val userAuthorized: LiveData<Boolean> = _userAuthorized

    /** Sets the value directly on the main thread, posts it otherwise. */
    private fun <T> MutableLiveData<T>.setOrPost(value: T) {
        if (Looper.getMainLooper().isCurrentThread) {
            this.value = value
        } else {
            // postValue applies later on the main thread, and if several posts arrive before it
            // runs, only the last value is delivered.
            postValue(value)
        }
    }

    /**
     * A Remote result is turned into text with toString, and any other result kind gives "", so
     * callers may show an empty alert.
     */
    private fun resolveString(resId: Int): String =
        when (val result = stringManager.resolve(StringRequest.ResourceId(resId))) {
            is StringResult.Resource -> result.value
            is StringResult.Remote -> result.value.toString()
            else -> ""
        }

    /**
     * Finishes login from the user info cached by authInteractor. A successful info either redeems
     * the promo code or finishes at once, a failed info goes to onAuthError, and missing info ends
     * with a generic alert.
     */
    private fun handleAuth() {
        val info = authInteractor.getUserInfo()
        if (info != null) {
            // A null success counts the same as false.
            if (info.success == true) {
                loginCodeAnalytics.trackLoginReady(sendCodeType)
                // A blank promo code counts as none; for example, "  " skips the lookup and
                // finishes login directly.
                val code = promoCode?.takeIf { !it.isBlank() }
                if (code != null) {
                    // Any exception during the lookup still calls onLoginFinished through the
                    // handler, so a failed promo lookup does not stop login from finishing.
                    launch(Dispatchers.IO + CoroutineExceptionHandler { _, _ -> onLoginFinished() }) {
                        val response = authInteractor.fetchTrip(code)
                        // The response is published first. A non-blank message keeps the user on
                        // this screen with the spinner hidden, while a null response or empty
                        // message finishes login.
                        _confirmRequest.setOrPost(response)
                        if (!response?.message.isNullOrBlank()) {
                            _loadingState.setOrPost(LoadingVisibilityDataset(isProgressVisible = false))
                        } else {
                            onLoginFinished()
                        }
                    }
                } else {
                    onLoginFinished()
                }
            } else {
                // The failed info is wrapped as the apiError, so onAuthError reads its authCode
                // and message.
                onAuthError(AuthException(apiError = info))
            }
            return
        }
        // Reached only when no user info is cached, and analytics gets the placeholder code "?".
        loginCodeAnalytics.trackLoginFailed("?")
        _loadingState.setOrPost(LoadingVisibilityDataset(isProgressVisible = false))
        _alertMessage.setOrPost(resolveString(StringIds.errorGeneric))
    }

    /** Aligns the selected send code type with the channel of the last code response. */
    private fun syncSendCodeType() {
        if (codeResponse?.type != null) {
            // Both sides are mapped to the same service type before comparing. If the response
            // names another channel, the first entry of sendCodeTypes with that channel is
            // selected, and with no such entry sendCodeType stays as it was.
            if (sendCodeType?.toDbChannelType() != codeResponse?.type?.toServiceType()) {
                val match = sendCodeTypes.firstOrNull {
                    it.type?.toDbChannelType() == codeResponse?.type?.toServiceType()
                }
                sendCodeType = match?.type ?: sendCodeType
            }
        }
    }

    /**
     * Refreshes code length, message, timer and the offered channels from codeResponse. For
     * Firebase, a running timer hides the channel list and a zero or missing timer shows it. Every
     * other channel always hides the list and chooses between limited retry, call suggestion and
     * timer.
     */
    private fun sendCodeTypeChanged(type: AuthCodeTypeResult.AuthCodeType?) {
        if (type == AuthCodeTypeResult.AuthCodeType.Firebase) {
            _codeLength.setOrPost(codeResponse?.length ?: 0)
            _messageHtml.setOrPost(StringExtension.fromHtml(codeResponse?.message ?: ""))
            val timeout = codeResponse?.remainingSeconds ?: 0
            // For example, remainingSeconds 30 starts a 30 s timer with no channels offered, while
            // 0 or null sets the timer to 0 and offers every channel.
            if (timeout > 0) {
                _sendCodeTypesLive.setOrPost(emptyList())
                _resendTimer.setOrPost(timeout)
                return
            }
            _resendTimer.setOrPost(0)
            _sendCodeTypesLive.setOrPost(sendCodeTypes)
            return
        }
        _codeLength.setOrPost(codeResponse?.length ?: 0)
        _messageHtml.setOrPost(StringExtension.fromHtml(codeResponse?.message ?: ""))
        // resultCode "-2" is checked before suggestToCallForOrdering, which then only decides
        // whether retry is offered, and the code input is left as it is.
        if (codeResponse?.resultCode == "-2") {
            _sendCodeTypesLive.setOrPost(emptyList())
            _retryEnabled.setOrPost(codeResponse?.suggestToCallForOrdering ?: false)
            return
        }
        // A call suggestion disables the code input and offers only retry.
        if (codeResponse?.suggestToCallForOrdering == true) {
            _sendCodeTypesLive.setOrPost(emptyList())
            _codeInputEnabled.setOrPost(false)
            _retryEnabled.setOrPost(true)
            return
        }
        _sendCodeTypesLive.setOrPost(emptyList())
        _retryEnabled.setOrPost(false)
        // A missing value counts as 0, and a negative one leaves the timer untouched.
        val timeout = codeResponse?.remainingSeconds ?: 0
        if (timeout >= 0) {
            _resendTimer.setOrPost(timeout)
        }
    }

    /**
     * Confirms login with the backend, using either the typed code or a Firebase ID token along
     * with the device udid. A Failure shows a generic alert, a success publishes the user through
     * loginSuccess, and a rejected code shows the server message. When resetTimer is set, a
     * rejected code also calls resendCode to reset the timer and the channel list.
     */
    private suspend fun tryLogin(context: Context, code: String? = null, token: String? = null) {
        // The user from the bundle is preferred; otherwise the one returned by
        // getUserUseCase.applyDebugOverrides is used.
        val baseUser = user?.toAddressModel() ?: getUserUseCase.applyDebugOverrides()
        val digits = phone.filter { it in '0'..'9' }
        // Only digits are sent, e.g. "+7 (912) 345-67-89" becomes "79123456789". authKey is empty
        // without a code response.
        val authUser = baseUser.copy(phone = digits, authKey = codeResponse?.authKey ?: "")
        val type = sendCodeType ?: return

        when (val result = confirmAuthCodeUseCase.confirmAuthCode(
            authUser,
            type.toDbChannelType(),
            token,
            code,
            deviceManager.udid
        )) {
            is Result.Failure -> {
                _loadingState.setOrPost(LoadingVisibilityDataset(isProgressVisible = false))
                _alertMessage.setOrPost(resolveString(StringIds.errorGeneric))
                // _codeError always uses postValue, even on the main thread, so its change reaches
                // observers on a later main-loop pass.
                _codeError.postValue(true)
            }
            is Result.Success -> {
                val data = result.data
                if (data.success) {
                    _codeError.postValue(false)
                    _loginSuccess.setOrPost(authUser)
                } else {
                    _loadingState.setOrPost(LoadingVisibilityDataset(isProgressVisible = false))
                    _errorMessage.setOrPost(data.message ?: resolveString(StringIds.errorGeneric))
                    _codeError.postValue(true)
                    if (data.resetTimer) {
                        resendCode(context)
                    }
                }
            }
            // A Loading result leaves the screen as it is.
            Result.Loading -> Unit
        }
    }

    /**
     * Moves sendCodeType to the entry after the last one holding the current channel. For example,
     * with [A, B] and A selected, B becomes selected and true is returned; with B selected, false
     * is returned and nothing changes. An absent current channel gives index -1, so the first
     * entry is chosen. A next entry with a null type also returns false.
     */
    private fun selectNextSendCodeTypeOf(): Boolean {
        val lastIndex = sendCodeTypes.indexOfLast { it.type == sendCodeType }
        val next = sendCodeTypes.getOrNull(lastIndex + 1)
        val nextType = next?.type
        if (nextType != null) {
            sendCodeType = nextType
            return true
        }
        return false
    }

    /**
     * Starts Firebase phone verification for the +digits phone, in the app's current language. An
     * Activity context is attached when one is given, and a saved resend token from
     * AuthStateHolder is passed so Firebase resends to the same number. The call only schedules
     * the work; results arrive later in the callbacks below.
     */
    private fun startPhoneVerification(context: Context) {
        FirebaseAuth.getInstance().setLanguageCode(languageHandler.getCurrentLanguage().languageCode)
        val onError: (Throwable) -> Unit = { e -> onFirebaseError(e) }
        val builder = PhoneAuthOptions.newBuilder(FirebaseAuth.getInstance())
        val phoneNumber = getFormattedPhone()
        builder.setPhoneNumber(phoneNumber)
        // For example, remainingSeconds 45 gives a 45 s timeout and null gives 60 s.
        builder.setTimeout((codeResponse?.remainingSeconds ?: 60).toLong(), TimeUnit.SECONDS)
        (context as? Activity)?.let {
            builder.setActivity(it)
        }
        AuthStateHolder.forceResendingToken?.let {
            builder.setForceResendingToken(it)
        }
        builder.setCallbacks(object : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            // The credential is used to sign in directly, as checkCode does with an entered code.
            override fun onVerificationCompleted(credential: PhoneAuthCredential) {
                // Exceptions thrown inside, including from tryLogin, reach onFirebaseError through
                // the handler.
                launch(Dispatchers.IO + CoroutineExceptionHandler { _, e -> onError(e) }) {
                    val result = signInWithCredential(credential)
                    // signInWithCredential yields a String token, a Throwable, or null when
                    // Firebase returned no user; null ends with the generic alert.
                    if (result is String) {
                        AuthStateHolder.phoneNumber = result
                        tryLogin(context, token = result)
                    } else if (result is Throwable) {
                        onError(result)
                    } else {
                        _loadingState.setOrPost(LoadingVisibilityDataset(isProgressVisible = false))
                        _alertMessage.setOrPost(resolveString(StringIds.errorGeneric))
                    }
                }
            }

            override fun onVerificationFailed(e: FirebaseException) {
                onError(e)
            }

            override fun onCodeSent(
                verificationId: String,
                token: PhoneAuthProvider.ForceResendingToken
            ) {
                // The verification id is stored under smsCode and the formatted phone under
                // verificationId. checkCode and init read them back under these same names, so the
                // pairing must stay consistent.
                AuthStateHolder.smsCode = verificationId
                // Kept so the next startPhoneVerification can ask Firebase to resend instead of
                // starting over.
                AuthStateHolder.forceResendingToken = token
                AuthStateHolder.verificationId = phoneNumber
                _loadingState.setOrPost(LoadingVisibilityDataset(isProgressVisible = false))
                // The code input opens only once Firebase reports that the code was sent.
                _codeInputEnabled.setOrPost(true)
            }
        })
        PhoneAuthProvider.verifyPhoneNumber(builder.build())
    }

    /**
     * Turns a Firebase failure into a retry state. The spinner, inline error and timer are
     * cleared, the error text replaces the message, the code input is locked, and retry plus the
     * full channel list are offered.
     */
    private fun onFirebaseError(e: Throwable) {
        _loadingState.setOrPost(LoadingVisibilityDataset(isProgressVisible = false))
        _errorMessage.setOrPost(null)
        _resendTimer.setOrPost(0)
        _messageHtml.setOrPost(StringExtension.fromHtml(formatErrorMessage(e)))
        _sendCodeTypesLive.setOrPost(sendCodeTypes.ifEmpty { emptyList() })
        _codeInputEnabled.setOrPost(false)
        _retryEnabled.setOrPost(true)
    }

    /**
     * The three Firebase exception kinds listed get their own texts; any other throwable gets the
     * generic text.
     */
    private fun formatErrorMessage(e: Throwable): String =
        when (e) {
            is FirebaseApiNotAvailableException -> resolveString(StringIds.errorServicesUnavailable)
            is FirebaseNetworkException -> resolveString(StringIds.errorNetwork)
            is FirebaseTooManyRequestsException -> resolveString(StringIds.errorTooManyRequests)
            else -> resolveString(StringIds.errorGeneric)
        }

    /** Returns the ID token of the signed-in user, or the exception the sign-in failed with. */
    private suspend fun signInWithCredential(credential: PhoneAuthCredential): Any? =
        withContext(Dispatchers.IO) {
            try {
                // Tasks.await blocks its thread and must not run on the main thread, hence
                // Dispatchers.IO. getIdToken(true) forces a fresh token, and a null user gives
                // null.
                val authResult = Tasks.await(FirebaseAuth.getInstance().signInWithCredential(credential))
                authResult.user?.let { Tasks.await(it.getIdToken(true)).token }
            } catch (e: ExecutionException) {
                e.cause ?: e
            } catch (e: Exception) {
                e
            }
        }

    /**
     * For example, "7 912 345-67-89" becomes "+79123456789", and an empty phone gives just "+".
     */
    private fun getFormattedPhone(): String = "+" + phone.filter { it in '0'..'9' }

    /**
     * Handles an SMS Retriever broadcast. On a success status, the first run of four digits with
     * whitespace on both sides is published to smsCode. For example, "Code 1234 for login" yields
     * "1234", but a code at the very start or end of the text is not matched. runCatching drops
     * any exception raised while reading the extras.
     */
    fun onSmsRetrieved(intent: Intent?) {
        val action = intent?.action
        if (action != null && action == "com.google.android.gms.auth.api.phone.SMS_RETRIEVED") {
            runCatching {
                val extras = intent.extras
                val status = extras?.get("com.google.android.gms.auth.api.phone.EXTRA_STATUS") as? Status
                if (status?.statusCode == CommonStatusCodes.SUCCESS) {
                    val message = intent.extras?.get("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE") as? String
                    val pattern = Pattern.compile("\\s([0-9]{4})\\s")
                    var code: CharSequence? = ""
                    val matcher = pattern.matcher(message ?: "")
                    if (matcher.find()) {
                        code = matcher.group(1)
                    }
                    if (!code.isNullOrEmpty()) {
                        _smsCode.setOrPost(code.toString())
                    }
                }
            }
        }
    }

    /**
     * Only AuthException is handled, and other exceptions are ignored. authCode -4 or -2 keeps the
     * input open, marks the code wrong and restores message, retry, timer and channel list from
     * codeResponse. Unlike sendCodeTypeChanged, a zero timer here offers every channel. Any other
     * non-zero code shows the server message with only retry offered. No apiError, or code 0, only
     * flags a wrong code.
     */
    fun onAuthError(e: Exception) {
        if (e !is AuthException) return
        // A missing apiError or authCode is tracked as "?".
        val code = e.apiError?.authCode?.toString() ?: "?"
        loginCodeAnalytics.trackLoginFailed(code)
        _loadingState.setOrPost(LoadingVisibilityDataset(isProgressVisible = false))
        val apiError = e.apiError
        if (apiError != null && (apiError.authCode == -4 || apiError.authCode == -2)) {
            _codeInputEnabled.setOrPost(true)
            _errorMessage.setOrPost(apiError.message ?: resolveString(StringIds.codeError))
            _codeError.postValue(true)
            if (codeResponse?.resultCode == "-2") {
                _messageHtml.setOrPost(StringExtension.fromHtml(codeResponse?.message ?: ""))
                _sendCodeTypesLive.setOrPost(emptyList())
                _retryEnabled.setOrPost(codeResponse?.suggestToCallForOrdering ?: false)
                return
            }
            if (codeResponse?.suggestToCallForOrdering == true) {
                _messageHtml.setOrPost(StringExtension.fromHtml(codeResponse?.message ?: ""))
                _sendCodeTypesLive.setOrPost(emptyList())
                _codeInputEnabled.setOrPost(false)
                _retryEnabled.setOrPost(true)
                return
            }
            _retryEnabled.setOrPost(false)
            val timeout = codeResponse?.remainingSeconds ?: 0
            // For example, remainingSeconds null or 0 offers the channel list at once, while 25
            // hides it and starts a 25 s timer.
            if (timeout == 0) {
                _sendCodeTypesLive.setOrPost(sendCodeTypes)
                return
            }
            _sendCodeTypesLive.setOrPost(emptyList())
            _resendTimer.setOrPost(timeout)
            return
        }
        if (apiError != null && apiError.authCode != 0) {
            _errorMessage.setOrPost(null)
            _codeError.postValue(false)
            _resendTimer.setOrPost(0)
            _messageHtml.setOrPost(StringExtension.fromHtml(apiError.message ?: ""))
            _sendCodeTypesLive.setOrPost(emptyList())
            _codeInputEnabled.setOrPost(false)
            _retryEnabled.setOrPost(true)
            return
        }
        _codeInputEnabled.setOrPost(true)
        _errorMessage.setOrPost(resolveString(StringIds.codeError))
        _codeError.postValue(true)
    }

    /**
     * The flag is set first so that a continueAuth arriving meanwhile stops. The method then
     * refreshes through logoutInteractor and starts authenticate(null). When that job ends, for
     * any reason, it hides the spinner and sends the stored phone-screen data through
     * profileRecovery. No event is sent if authenticate returns no job.
     */
    fun cancelProfileRecovery() {
        profileRecoveryCancelled = true
        launch {
            _loadingState.setOrPost(LoadingVisibilityDataset(isProgressVisible = true))
            logoutInteractor.refresh()
            val job = authInteractor.authenticate(null)
            job?.invokeOnCompletion {
                _loadingState.setOrPost(LoadingVisibilityDataset(isProgressVisible = false))
                _profileRecovery.setOrPost(
                    GoToPhoneDataset(user, promoCode, country, phone, sendCodeTypes)
                )
            }
        }
    }

    /**
     * Verifies the code once its length equals codeResponse.length. Other channels go straight to
     * tryLogin. For Firebase, a credential is built from the stored verification id, the user is
     * signed in, and the ID token goes to tryLogin. Input of any other non-empty length only
     * clears the error state, and it also clears smsCode when too long.
     */
    fun checkCode(context: Context, code: String) {
        val response = codeResponse
        if (response != null && code.length == response.length) {
            val handler = CoroutineExceptionHandler { _, _ ->
                _loadingState.setOrPost(LoadingVisibilityDataset(isProgressVisible = false))
                _codeInputEnabled.setOrPost(true)
            }
            launch(Dispatchers.IO + handler) {
                // Input stays locked while checking; the exception handler, the wrong-code paths
                // and the catch below re-enable it.
                _codeInputEnabled.setOrPost(false)
                _loadingState.setOrPost(LoadingVisibilityDataset(true, resolveString(StringIds.checkingCode)))
                delay(500L)

                if (sendCodeType != AuthCodeTypeResult.AuthCodeType.Firebase) {
                    tryLogin(context, code = code)
                    return@launch
                }
                try {
                    // An empty id is used when none is stored, and the catch below handles
                    // anything getCredential throws.
                    val verificationId = AuthStateHolder.smsCode ?: ""
                    val credential = PhoneAuthProvider.getCredential(verificationId, code)
                    val result = signInWithCredential(credential)

                    if (result is String) {
                        AuthStateHolder.phoneNumber = result
                        tryLogin(context, token = result)
                        return@launch
                    }
                    if (result is Exception) {
                        logErrorWithSimpleName(result)
                        // On ERROR_SESSION_EXPIRED, the ID token that an earlier successful
                        // sign-in saved in AuthStateHolder.phoneNumber is reused.
                        if (result is FirebaseAuthException && result.errorCode == "ERROR_SESSION_EXPIRED") {
                            if (!AuthStateHolder.phoneNumber.isNullOrEmpty()) {
                                tryLogin(context, token = AuthStateHolder.phoneNumber)
                                return@launch
                            }
                        }
                        _loadingState.setOrPost(LoadingVisibilityDataset(isProgressVisible = false))
                        _codeInputEnabled.setOrPost(true)
                        val message =
                            if (result is FirebaseAuthInvalidCredentialsException)
                                resolveString(StringIds.invalidCode)
                            else
                                resolveString(StringIds.codeError)
                        _errorMessage.setOrPost(message)
                        _codeError.postValue(true)
                        return@launch
                    }
                    // Reached when sign-in gave neither a token nor an exception.
                    _loadingState.setOrPost(LoadingVisibilityDataset(isProgressVisible = false))
                    _alertMessage.setOrPost(resolveString(StringIds.errorGeneric))
                } catch (e: Throwable) {
                    logErrorWithSimpleName(e)
                    _loadingState.setOrPost(LoadingVisibilityDataset(isProgressVisible = false))
                    _codeInputEnabled.setOrPost(true)
                    _errorMessage.setOrPost(resolveString(StringIds.codeError))
                }
            }
            return
        }
        if (code.isNotEmpty()) {
            // For example, with length 4, typing "12345" clears smsCode and the error state, while
            // "12" clears only the error state.
            if (code.length > (codeResponse?.length ?: 0)) {
                _smsCode.setOrPost(null)
            }
            _errorMessage.setOrPost(null)
            _codeError.postValue(false)
            _loadingState.setOrPost(LoadingVisibilityDataset(isProgressVisible = false))
        }
    }

    /**
     * Resets the timer, then either locks the screen to retry only when a call is suggested, or
     * offers the full channel list again. It sends no request itself; resendButtonClick does that.
     */
    fun resendCode(context: Context) {
        _resendTimer.setOrPost(0)
        if (codeResponse?.suggestToCallForOrdering == true) {
            _messageHtml.setOrPost(StringExtension.fromHtml(codeResponse?.message ?: ""))
            _sendCodeTypesLive.setOrPost(emptyList())
            _codeInputEnabled.setOrPost(false)
            _retryEnabled.setOrPost(true)
            return
        }
        _messageHtml.setOrPost(StringExtension.fromHtml(codeResponse?.message ?: ""))
        _retryEnabled.setOrPost(false)
        _sendCodeTypesLive.setOrPost(sendCodeTypes)
    }

    /**
     * False when no info is cached or its phone is null or empty.
     */
    fun userHasPhone(): Boolean = !authInteractor.getUserInfo()?.phone.isNullOrEmpty()

    /**
     * Does nothing when recovery was cancelled or no info is cached. A successful login with a
     * profile-deletion request raises proceedEvent and stops instead of calling handleAuth.
     * recoverProfile calls handleAuth after a successful recovery.
     */
    fun continueAuth() {
        val info = authInteractor.getUserInfo()
        if (info == null || profileRecoveryCancelled) return
        // A missing flags object counts as no deletion request.
        val confirmRequired = info.flags?.isProfileDeletionRequested ?: false
        if (info.success == true && confirmRequired) {
            // Set through value, so this method must be called on the main thread.
            _proceedEvent.value = Unit
            return
        }
        handleAuth()
    }

    /**
     * Restores all state from the launch bundle, where a null bundle leaves empty defaults, and
     * shows the response's message, timer and channels. For a successful Firebase response, it
     * either reuses a verification already running for this phone or clears AuthStateHolder and
     * starts a new one with the spinner shown.
     */
    fun init(context: Context, bundle: Bundle?) {
        user = bundle?.getParcelable("extraUser")
        country = bundle?.getParcelable<CountryInfoParcelDto>("extraCountry")?.toDomainModel()
        phone = bundle?.getString("extraPhone") ?: ""
        promoCode = bundle?.getString("extraPromoCode")
        sendCodeType = bundle?.getParcelable<AuthCodeTypeResult>("extraSendCodeType")?.type
        // Entries are appended to the existing list rather than replacing it.
        bundle?.getParcelableArrayList<AuthCodeTypeResult>("extraSendCodeTypes")?.toCollection(sendCodeTypes)
        codeResponse = bundle?.getParcelable("extraCodeResponse")
        redirectToActivity = bundle?.getBoolean("extraRedirectToActivity", false) ?: false
        lastFirebaseError = bundle?.getParcelable<AuthCodeErrorParcel>("extraLastFirebaseError")?.toAuthCodeError()
        loginCodeAnalytics.trackCodeScreenOpened(bundle)
        // syncSendCodeType runs before sendCodeTypeChanged so that the screen uses the channel the
        // response named.
        syncSendCodeType()
        sendCodeTypeChanged(sendCodeType)

        // Only a successful Firebase response starts any Firebase work; otherwise init ends after
        // updating the screen.
        if (codeResponse?.success == true && sendCodeType == AuthCodeTypeResult.AuthCodeType.Firebase) {
            // A verification for this phone is already running: only enable the code input
            if (getFormattedPhone() == AuthStateHolder.verificationId &&
                !AuthStateHolder.smsCode.isNullOrEmpty()
            ) {
                _loadingState.setOrPost(LoadingVisibilityDataset(isProgressVisible = false))
                _codeInputEnabled.setOrPost(true)
                return
            }
            // Stored verification data is cleared before a new verification begins.
            AuthStateHolder.clearFields(false)
            _loadingState.setOrPost(LoadingVisibilityDataset(true, null, true))
            launch { startPhoneVerification(context) }
        }
    }

    /**
     * Does nothing while no user info is cached. Otherwise it clears Firebase state and sends
     * exactly one event, biometricsLogin when canUseBiometrics(false) allows it and loginFinished
     * otherwise. postValue is used because handleAuth also calls this from an IO coroutine and its
     * exception handler.
     */
    fun onLoginFinished() {
        if (authInteractor.getUserInfo() != null) {
            AuthStateHolder.clearFields()
            _loadingState.postValue(LoadingVisibilityDataset(isProgressVisible = false))
            if (shouldUseBiometricsLoginUseCase.canUseBiometrics(false)) {
                _biometricsLogin.postValue(Unit)
                return
            }
            _loginFinished.postValue(Unit)
        }
    }

    fun onNotification(context: Context) {
        val phone = authInteractor.getUserInfo()?.phone
        // The alert appears only when dial returns a failed Result.
        if (dial(context, phone).exceptionOrNull() != null) {
            _alertMessage.setOrPost(resolveString(StringIds.errorGeneric))
        }
    }

    /**
     * After a successful recovery, it shows the recovered message and calls handleAuth 3 s later.
     * A failed recovery hides the spinner and shows a generic alert.
     */
    fun recoverProfile() {
        launch {
            val recovered = recoverProfileUseCase()
            if (!recovered) {
                _loadingState.setOrPost(LoadingVisibilityDataset(isProgressVisible = false))
                _alertMessage.setOrPost(resolveString(StringIds.errorGeneric))
            } else {
                _alertMessage.setOrPost(resolveString(StringIds.profileRecovered))
                delay(3000L)
                handleAuth()
            }
        }
    }

    /**
     * Stores the chosen channel, even null, then asks the backend to send a new code over it. The
     * request carries the digits-only phone, language server code, first app signature hash,
     * device udid and last Firebase error. A success replaces codeResponse and, for Firebase,
     * starts phone verification. A Failure or a null channel locks code input and alerts only when
     * the network is connected.
     */
    fun resendButtonClick(context: Context, sendCodeType: AuthCodeTypeResult.AuthCodeType?) {
        this.sendCodeType = sendCodeType
        if (sendCodeType != null) {
            val handler = CoroutineExceptionHandler { _, _ ->
                _loadingState.setOrPost(LoadingVisibilityDataset(isProgressVisible = false))
            }
            launch(Dispatchers.IO + handler) {
                _smsCode.setOrPost(null)
                _loadingState.setOrPost(LoadingVisibilityDataset(isProgressVisible = true))
                _errorMessage.setOrPost(null)
                loginCodeAnalytics.trackCodeResend(sendCodeType)
                val digits = phone.filter { it in '0'..'9' }
                val userVal = user?.toAddressModel()
                val languageCode = languageHandler.getCurrentLanguage().serverCode
                val channelType = sendCodeType.toDbChannelType()
                // The first signature hash, or null when the list is empty.
                val signature = SignatureHasher(context).getSignatureHashes().firstOrNull()
                val deviceUuid = deviceManager.udid
                val firebaseError = lastFirebaseError

                when (val result = sendAuthCodeUseCase.sendAuthCode(
                    digits,
                    channelType,
                    userVal,
                    cityId = languageCode,
                    token = signature,
                    isFirstRequest = false,
                    deviceId = deviceUuid,
                    errorState = firebaseError
                )) {
                    is Result.Failure -> {
                        _loadingState.setOrPost(LoadingVisibilityDataset(isProgressVisible = false))
                        _codeInputEnabled.setOrPost(false)
                        if (networkManager.isConnected()) {
                            _alertMessage.setOrPost(resolveString(StringIds.errorGeneric))
                        }
                    }
                    is Result.Success -> {
                        // Inside this method, sendCodeType names the parameter, not the field that
                        // syncSendCodeType updates.
                        codeResponse = result.data.toApiRoute()
                        syncSendCodeType()
                        sendCodeTypeChanged(sendCodeType)
                        if (sendCodeType == AuthCodeTypeResult.AuthCodeType.Firebase) {
                            startPhoneVerification(context)
                        } else {
                            _loadingState.setOrPost(LoadingVisibilityDataset(isProgressVisible = false))
                        }
                    }
                    Result.Loading -> Unit
                }
            }
            return
        }
        _codeInputEnabled.setOrPost(false)
        if (networkManager.isConnected()) {
            _alertMessage.setOrPost(resolveString(StringIds.errorGeneric))
        }
    }

    /**
     * Ignored while the spinner is visible; otherwise it sends everything needed to rebuild the
     * phone screen, including the last Firebase error, through profileRecovery.
     */
    fun goBack() {
        if (_loadingState.value?.isProgressVisible != true) {
            _profileRecovery.setOrPost(
                GoToPhoneDataset(
                    user,
                    promoCode,
                    country,
                    phone,
                    sendCodeTypes,
                    lastFirebaseError?.toAuthCodeErrorParcel()
                )
            )
        }
    }

    private val infoText = MutableLiveData<String>()
    /**
     * Set to true by PhoneVerificationCallbacks when no further channel is left after a failure.
     */
    private val retryEnabledLiveData = MutableLiveData<Boolean>()

    /**
     * Starts false. PhoneVerificationCallbacks.onCodeSent sets it to true, while
     * VerifyExceptionHandler and a failure with no channel left set it back to false.
     */
    private val codeSent: MutableLiveData<Boolean> = MutableLiveData(false)

    /**
     * Coroutine exception handler that clears smsCode, hides the spinner and shows the try-later
     * alert. Each write is set directly on the main thread or posted otherwise. It is registered
     * under CoroutineExceptionHandler.Key, so a coroutine context finds it as its handler.
     */
    class SmsCodeExceptionHandler(key: CoroutineExceptionHandler.Key, private val viewModel: LoginCodeViewModel) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, e: Throwable) {
            if (Looper.getMainLooper().isCurrentThread) {
                viewModel._smsCode.value = null
            } else {
                viewModel._smsCode.postValue(null)
            }
            // LoadingVisibility is LoadingVisibilityDataset under an import alias.
            val loadingVisibility = LoadingVisibility(false)
            if (Looper.getMainLooper().isCurrentThread) {
                viewModel._loadingState.value = loadingVisibility
            } else {
                viewModel._loadingState.postValue(loadingVisibility)
            }
            // A result that is neither Resource nor Remote gives an empty message rather than failing
            // inside the handler.
            val message = when (val result = viewModel.stringManager.resolve(StringRequest.ResourceId(com.priravik.priravik.R.string.err_try_later))) {
                is StringResult.Resource -> result.value
                is StringResult.Remote -> result.value.toString()
                else -> ""
            }
            if (Looper.getMainLooper().isCurrentThread) {
                viewModel._alertMessage.value = message
            } else {
                viewModel._alertMessage.postValue(message)
            }
        }
    }

    /**
     * Like SmsCodeExceptionHandler but leaves smsCode untouched: it only hides the spinner and
     * shows the try-later alert.
     */
    class ResetExceptionHandler(key: CoroutineExceptionHandler.Key, private val viewModel: LoginCodeViewModel) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, e: Throwable) {
            val loadingVisibility = LoadingVisibility(false)
            if (Looper.getMainLooper().isCurrentThread) {
                viewModel._loadingState.value = loadingVisibility
            } else {
                viewModel._loadingState.postValue(loadingVisibility)
            }
            val message = when (val result = viewModel.stringManager.resolve(StringRequest.ResourceId(com.priravik.priravik.R.string.err_try_later))) {
                is StringResult.Resource -> result.value
                is StringResult.Remote -> result.value.toString()
                else -> ""
            }
            if (Looper.getMainLooper().isCurrentThread) {
                viewModel._alertMessage.value = message
            } else {
                viewModel._alertMessage.postValue(message)
            }
        }
    }

    /**
     * Does all that SmsCodeExceptionHandler does, and also sets codeSent to false and clears the
     * inline error message.
     */
    class VerifyExceptionHandler(key: CoroutineExceptionHandler.Key, private val viewModel: LoginCodeViewModel) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, e: Throwable) {
            if (Looper.getMainLooper().isCurrentThread) {
                viewModel.codeSent.value = false
            } else {
                viewModel.codeSent.postValue(false)
            }
            if (Looper.getMainLooper().isCurrentThread) {
                viewModel._smsCode.value = null
            } else {
                viewModel._smsCode.postValue(null)
            }
            val loadingVisibility = LoadingVisibility(false)
            if (Looper.getMainLooper().isCurrentThread) {
                viewModel._loadingState.value = loadingVisibility
            } else {
                viewModel._loadingState.postValue(loadingVisibility)
            }
            val message = when (val result = viewModel.stringManager.resolve(StringRequest.ResourceId(com.priravik.priravik.R.string.err_try_later))) {
                is StringResult.Resource -> result.value
                is StringResult.Remote -> result.value.toString()
                else -> ""
            }
            if (Looper.getMainLooper().isCurrentThread) {
                viewModel._alertMessage.value = message
            } else {
                viewModel._alertMessage.postValue(message)
            }
            if (Looper.getMainLooper().isCurrentThread) {
                viewModel._errorMessage.value = null
            } else {
                viewModel._errorMessage.postValue(null)
            }
        }
    }

    // Resumes with the ID token on success, or with the failure's exception as a plain value
    private suspend fun getFirebaseIdToken(credential: PhoneAuthCredential): Any? {
        // No thread is blocked, unlike signInWithCredential: both Firebase tasks report through
        // completion listeners that resume the coroutine, and getIdToken(true) forces a fresh
        // token.
        return suspendCoroutine { cont ->
            FirebaseAuth.getInstance().signInWithCredential(credential)
                .addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        val firebaseUser = task.result?.user
                        firebaseUser?.getIdToken(true)?.addOnCompleteListener { tokenTask ->
                            if (tokenTask.isSuccessful) {
                                cont.resume(tokenTask.result?.token)
                            } else
                                cont.resume(tokenTask.exception)
                        }
                    } else
                        cont.resume(task.exception)
                }
        }
    }

    /**
     * Verification callbacks that keep AuthStateHolder in step with Firebase. On failure, they
     * record lastFirebaseError and move to the next channel in sendCodeTypes through
     * selectNextSendCodeTypeOf and resendCode. onError is called from onVerificationCompleted only
     * when no channel is left or sign-in returned neither a token nor an exception.
     */
    class PhoneVerificationCallbacks(
        private val phoneNumber: String,
        private val viewModel: LoginCodeViewModel,
        private val context: Context,
        private val onError: (Throwable?) -> Unit
    ) : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

        /**
         * The id is kept so that checkCode can verify a typed code. Clearing phoneNumber means a
         * later session-expired error finds no earlier token to fall back on.
         */
        override fun onCodeAutoRetrievalTimeOut(verificationId: String) {
            AuthStateHolder.verificationId = phoneNumber
            AuthStateHolder.smsCode = verificationId
            AuthStateHolder.phoneNumber = null
        }

        /**
         * Uses the same storage layout as the onCodeSent in startPhoneVerification: the id goes
         * into smsCode and the phone into verificationId.
         */
        override fun onCodeSent(verificationId: String, resendingToken: PhoneAuthProvider.ForceResendingToken) {
            AuthStateHolder.forceResendingToken = resendingToken
            AuthStateHolder.verificationId = phoneNumber
            AuthStateHolder.smsCode = verificationId
            AuthStateHolder.phoneNumber = null
            val loadingVisibility = LoadingVisibility(false)
            if (Looper.getMainLooper().isCurrentThread) {
                viewModel._loadingState.value = loadingVisibility
            } else {
                viewModel._loadingState.postValue(loadingVisibility)
            }
            if (Looper.getMainLooper().isCurrentThread) {
                viewModel.codeSent.value = true
            } else {
                viewModel.codeSent.postValue(true)
            }
        }

        /**
         * Resets the timer, then signs in on the view model's scope; a returned token goes on to
         * tryLogin.
         */
        override fun onVerificationCompleted(phoneAuthCredential: PhoneAuthCredential) {
            viewModel.launch {
                if (Looper.getMainLooper().isCurrentThread) {
                    viewModel._resendTimer.value = 0
                } else {
                    viewModel._resendTimer.postValue(0)
                }
                when (val result = viewModel.getFirebaseIdToken(phoneAuthCredential)) {
                    is String -> {
                        AuthStateHolder.phoneNumber = result
                        viewModel.tryLogin(context, token = result)
                    }
                    is Exception -> {
                        logErrorWithThrowable(result)
                        if (result is FirebaseAuthException
                            && result.errorCode == "ERROR_SESSION_EXPIRED"
                            && !AuthStateHolder.phoneNumber.isNullOrEmpty()
                        ) {
                            viewModel.tryLogin(
                                context,
                                token = AuthStateHolder.phoneNumber
                            )
                        } else {
                            AuthStateHolder.clearFields()
                            // Holds the tag "firebase", the Firebase error code or else the
                            // exception's class name, and the message. For example, a plain
                            // IllegalStateException is recorded as "IllegalStateException".
                            viewModel.lastFirebaseError = AuthCodeError(
                                "Firebase".lowercase(Locale.ROOT),
                                (result as? FirebaseAuthException)?.errorCode ?: result::class.java.simpleName,
                                result.message
                            )
                            // With another channel available the screen is reset for it; otherwise
                            // onError reports the failure.
                            if (viewModel.selectNextSendCodeTypeOf()) {
                                viewModel.resendCode(context)
                            } else {
                                onError(result)
                            }
                        }
                    }
                    else -> onError(null)
                }
            }
        }

        /**
         * Clears AuthStateHolder and records the error, then either moves to the next channel or
         * shows the retry state with every channel offered, much as onFirebaseError does.
         */
        override fun onVerificationFailed(exception: FirebaseException) {
            logErrorWithThrowable(exception)
            AuthStateHolder.clearFields()
            viewModel.lastFirebaseError = AuthCodeError(
                "Firebase".lowercase(Locale.ROOT),
                (exception as? FirebaseAuthException)?.errorCode ?: exception::class.java.simpleName,
                exception.message
            )
            if (Looper.getMainLooper().isCurrentThread) {
                viewModel._resendTimer.value = 0
            } else {
                viewModel._resendTimer.postValue(0)
            }
            if (viewModel.selectNextSendCodeTypeOf()) {
                viewModel.resendCode(context)
            } else {
                val loadingVisibility = LoadingVisibility(false)
                if (Looper.getMainLooper().isCurrentThread) {
                    viewModel._loadingState.value = loadingVisibility
                } else {
                    viewModel._loadingState.postValue(loadingVisibility)
                }
                if (Looper.getMainLooper().isCurrentThread) {
                    viewModel._errorMessage.value = null
                } else {
                    viewModel._errorMessage.postValue(null)
                }
                if (Looper.getMainLooper().isCurrentThread) {
                    viewModel._resendTimer.value = 0
                } else {
                    viewModel._resendTimer.postValue(0)
                }
                // Uses the same texts as onFirebaseError for each Firebase exception kind.
                val html = StringExtension.fromHtml(viewModel.formatErrorMessage(exception))
                if (Looper.getMainLooper().isCurrentThread) {
                    viewModel._messageHtml.value = html
                } else {
                    viewModel._messageHtml.postValue(html)
                }
                val types = if (viewModel.sendCodeTypes.isNotEmpty()) viewModel.sendCodeTypes else emptyList()
                if (Looper.getMainLooper().isCurrentThread) {
                    viewModel._sendCodeTypesLive.value = types
                } else {
                    viewModel._sendCodeTypesLive.postValue(types)
                }
                if (Looper.getMainLooper().isCurrentThread) {
                    viewModel.codeSent.value = false
                } else {
                    viewModel.codeSent.postValue(false)
                }
                if (Looper.getMainLooper().isCurrentThread) {
                    viewModel.retryEnabledLiveData.value = true
                } else {
                    viewModel.retryEnabledLiveData.postValue(true)
                }
            }
        }
    }
}
