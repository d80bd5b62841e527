/*
 * Drives the phone-entry step of login: it loads and filters the country list, picks a starting
 * country and number prefix, checks the number as the user types and requests a verification code
 * through the chosen channel. init must run first, because it fills countries, phoneFormatter and
 * sendCodeTypes, which onPhoneChanged and getCode later read. The code types come from the
 * arguments or from a background fetch held in initJob, and getCode waits on that job before
 * choosing a type. Every result reaches the screen through LiveData, set directly on the main
 * thread and posted from any other thread.
 */
package com.priravik.priravik.feature.login

import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import android.os.Bundle
import android.os.Looper
import android.os.Parcelable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.analytics5.PhoneVerificationTracker
import authcode.AuthCodeError
import auth.usecase.GetAuthCodeTypesUseCase
import auth.usecase.SendAuthCodeUseCase
import app.storage.KeyValueStore
import com.priravik.priravik.domain.interactor.CountryInteractor
import com.priravik.priravik.domain.interactor.PhonesSource
import com.priravik.priravik.domain.interactor.TripsInteractor
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.feature.phones.InternationalPhoneResult
import com.priravik.priravik.feature.phones.PhoneFormatter
import com.priravik.tools.MobileCellHelper
import countrydetection.CountryFactory
import app.debug.DebugKey
import app.debug.FieldInspector
import app.device.api.ServiceInfo
import app.geo.CountryInfo
import java.util.Vector
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.language2.LanguageManager
import ui.widgets.ObservableLiveData
import app.logging.logErrorWithThrowable
import authcode2.AuthCodeError as AuthCodeErrorParcel
import authcode2.AuthCodeTypeResult
import authcode2.User
import login.state.LoginToCodeDataset
import app.mapper.model.toAddressModel
import app.mapper.model.toApiChannelType
import app.mapper.model.toApiContact
import app.mapper.model.toApiRoute
import app.mapper.model.toDbContact
import app.mapper.model.toDbAuthCodeTypeResult
import app.network4.NetworkManager
import app.res.StringIds
import app.result.Result
import app.options.ConfigLoader
import core.stringmanager.StringManager
import core.stringmanager.StringRequest
import core.stringmanager.StringResult

class LoginPhoneViewModel @AssistedInject constructor(
    private val memoryCache: KeyValueStore,
    private val networkManager: NetworkManager,
    private val authInteractor: TripsInteractor,
    private val phoneInteractor: PhonesSource,
    private val countryInteractor: CountryInteractor,
    private val loginPhoneAnalytics: PhoneVerificationTracker,
    private val stringManager: StringManager,
    private val deviceManager: ServiceInfo,
    private val languageHandler: LanguageManager,
    private val debugManager: FieldInspector,
    private val mobileCellHelper: MobileCellHelper,
    private val getSettingsUseCase: ConfigLoader,
    private val getAuthCodeTypesUseCase: GetAuthCodeTypesUseCase,
    private val sendAuthCodeUseCase: SendAuthCodeUseCase,
    @Assisted private val args: Bundle
) : BaseViewModel() {

    companion object {
        /**
         * Length a number must reach to count as valid when no country matches it, so that
         * "12345678901" (11 characters) passes and a 10-character entry does not.
         */
        private const val MIN_AUTO_MODE_PHONE_LENGTH = 11
    }

    private val user = args.getParcelable<User>("extraUser")
    @Volatile
    private var phone: String = args.getString("extraPhone") ?: ""
    /**
     * A synchronized list, because init fills it from a suspend function while onPhoneChanged
     * reads it from UI callbacks.
     */
    private val countries = Vector<CountryInfo>()
    private var initJob: Job? = null
    private var phoneFormatter: PhoneFormatter? = null
    /**
     * Filled once, either from the arguments or by getAuthCodeTypes; getCode picks one entry from
     * it and the whole list goes to the next screen.
     */
    private val sendCodeTypes: MutableList<AuthCodeTypeResult> = arrayListOf()
    /**
     * Null when the argument is absent or is not the expected parcel type; otherwise it is sent
     * with each code request and handed on in the navigation dataset.
     */
    private val lastFirebaseError: AuthCodeError? =
            (args.getParcelable<Parcelable>("extraLastFirebaseError") as? AuthCodeErrorParcel)?.toApiContact()
    /**
     * When true, init prefers a "local" number format over an "international" one; onPhoneChanged
     * turns it back on once the field is cleared.
     */
    private var isFirstCountry = args.getBoolean("extraFirstCountry", false)

    private val mutableLoading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = mutableLoading

    private val mutableSelectedCountry = MutableLiveData<CountryInfo?>()
    val selectedCountry: LiveData<CountryInfo?> = mutableSelectedCountry

    private val mutablePhoneState = MutableLiveData<Pair<String, PhoneFormatter?>>()
    val phoneState: LiveData<Pair<String, PhoneFormatter?>> = mutablePhoneState

    private val mutablePromo = MutableLiveData<Pair<String, Boolean>>()
    val promo: LiveData<Pair<String, Boolean>> = mutablePromo

    private val mutableLoginEvent = ObservableLiveData<Unit>()
    val loginEvent: LiveData<Unit> = mutableLoginEvent

    private val mutableSending = MutableLiveData<Boolean>()
    val sending: LiveData<Boolean> = mutableSending

    private val mutablePhoneValid = MutableLiveData<Boolean>()
    val phoneValid: LiveData<Boolean> = mutablePhoneValid

    private val mutableCodeLoading = MutableLiveData<Boolean>()
    val codeLoading: LiveData<Boolean> = mutableCodeLoading

    private val mutableErrorMessage = MutableLiveData<String>()
    val errorMessage: LiveData<String> = mutableErrorMessage

    private val mutableCodeError = MutableLiveData<String>()
    val codeError: LiveData<String> = mutableCodeError

    private val mutableNavigation = ObservableLiveData<LoginToCodeDataset>()
    val navigation: LiveData<LoginToCodeDataset> = mutableNavigation

    /**
     * Only a partial match against the formatter is rejected; a full match, no match, or a missing
     * formatter (state null) all count as allowed.
     */
    private fun isPhoneAllowed(value: String): Boolean {
        val res = phoneFormatter?.getMatchState(value)
        return res != PhoneFormatter.MatchState.MatchesPartially
    }

    suspend fun init(fromOnCreate: Boolean) {
        // LiveData.setValue may only be called on the main thread, so this and every later update
        // checks the looper and falls back to postValue elsewhere.
        if (Looper.getMainLooper().isCurrentThread) mutableLoading.value = true else mutableLoading.postValue(true)

        args.getParcelableArrayList<AuthCodeTypeResult>("extraSendCodeTypes")
                ?.let { sendCodeTypes.addAll(it) }

        val promoCode = args.getString("extraPromoCode") ?: ""

        val isEmptyPhone = phone.isEmpty()

        val deviceId = deviceManager.getMcc()
        val defaultCountryCode = getSettingsUseCase.loadConfig()?.defaultLocale?.countryCode
        val cached: List<CountryInfo>? = memoryCache.get("CountriesInfo") as? List<CountryInfo>

        // The cached list is filtered the same way as a freshly loaded one; in this branch the
        // formatter is set even when filtering yields null, whereas the other branch sets it only
        // for a non-null list.
        if (cached != null) {
            val filtered = countryInteractor.filterCountries(
                    deviceManager.getMcc(),
                    getSettingsUseCase.loadConfig()?.defaultLocale?.countryCode,
                    cached
            )
            countries.addAll(filtered ?: arrayListOf())
            phoneFormatter = phoneInteractor.phones
        } else {
            val all = countryInteractor.filterCountries(
                    deviceManager.getMcc(),
                    getSettingsUseCase.loadConfig()?.defaultLocale?.countryCode,
                    countryInteractor.getCountriesInfo()
            )
            if (all != null) {
                countries.addAll(all)
                phoneFormatter = phoneInteractor.phones
            }
        }

        if (Looper.getMainLooper().isCurrentThread) mutableLoading.value = false else mutableLoading.postValue(false)

        // A country passed in the arguments wins; otherwise CountryFactory picks one from the
        // filtered list, the MCC and the configured default country code, with an empty phone as
        // input.
        val argsCountry = (args.getParcelable<Parcelable>("extraCountry") as? CountryInfoParcelDto)?.toDomainModel()
        val selected = argsCountry ?: CountryFactory.findCountry("", countries, deviceId, defaultCountryCode, null)
        phoneFormatter?.setOperator(selected)
        loginPhoneAnalytics.trackCountryPicked(argsCountry)

        if (Looper.getMainLooper().isCurrentThread) mutableSelectedCountry.value = selected else mutableSelectedCountry.postValue(selected)

        // The preferred format type depends on isFirstCountry; if the country has no format of
        // that type, its first format is used, and a country without formats leaves phone
        // untouched.
        val chosenFormat = selected?.phoneFormats?.firstOrNull { format ->
            if (isFirstCountry) format?.type == "local" else format?.type == "international"
        } ?: selected?.phoneFormats?.firstOrNull()

        if (chosenFormat != null) {
            if (phone.isNotEmpty()) {
                // Any existing national prefix is replaced by the chosen one. With phone
                // "79001234567", a format prefix "7" and a chosen prefix "7", the number does not
                // start with "0" and is longer than the prefix, so it becomes "9001234567" and
                // then "+79001234567". A phone that starts with "0" loses only that one character
                // instead.
                val country = countries.firstOrNull { c -> c.phoneFormats?.any { f -> !f?.prefix.isNullOrEmpty() && phone.startsWith(f?.prefix!!) } ?: false }
                val matchPrefix = country?.phoneFormats?.firstOrNull { f -> !f?.prefix.isNullOrEmpty() && phone.startsWith(f?.prefix!!) }?.prefix
                if (matchPrefix != null) {
                    phone = when {
                        phone.startsWith("0") -> phone.substring(1)
                        phone.length > matchPrefix.length -> phone.substring(matchPrefix.length)
                        else -> ""
                    }
                }
                phone = "+" + (chosenFormat.prefix ?: "") + phone
            } else {
                // An empty field is pre-filled with just "+" and the prefix, so the user starts
                // typing after the country code.
                phone = "+" + (chosenFormat.prefix ?: "")
            }
        }

        if (Looper.getMainLooper().isCurrentThread) mutablePhoneState.value = Pair(phone, phoneFormatter) else mutablePhoneState.postValue(Pair(phone, phoneFormatter))

        val userInfo = authInteractor.getUserInfo()
        // The promo block shows only when the stored user flags ask for it; a missing user or
        // missing flags hide it.
        val showPromo = userInfo?.flags?.needShowPromoViewInAuth ?: false
        val promoPair = Pair(promoCode, showPromo)
        if (Looper.getMainLooper().isCurrentThread) mutablePromo.value = promoPair else mutablePromo.postValue(promoPair)

        val disableHint = debugManager.fetch(DebugKey.E2EDisablePhoneHint) ?: false
        // The login event fires only when the screen opened with no phone, init came from
        // onCreate, and the debug key does not turn the phone hint off.
        if (isEmptyPhone && fromOnCreate && !disableHint) {
            if (Looper.getMainLooper().isCurrentThread) mutableLoginEvent.value = Unit else mutableLoginEvent.postValue(Unit)
        }

        // Codes are fetched in the background only when the arguments gave none; the job is kept
        // so getCode can join it instead of starting a second fetch.
        if (sendCodeTypes.isEmpty()) {
            val handler = CoroutineExceptionHandler { _, t -> logErrorWithThrowable(t) }
            initJob = launch(handler) { getAuthCodeTypes(fromOnCreate) }
        }
    }

    /**
     * forceUpdate is passed to the use case as is; a Loading result is ignored, so only Failure or
     * Success changes state here.
     */
    private suspend fun getAuthCodeTypes(forceUpdate: Boolean) {
        val paramMap = mobileCellHelper.mobileCellsParamMap()
        val user = user?.toAddressModel()
        val result = getAuthCodeTypesUseCase.getAuthCodeTypes(paramMap, forceUpdate, user)

        when (result) {
            is Result.Loading -> {}
            is Result.Failure -> {
                // Both a failure and an empty success show the same localized string; a result of
                // any other kind than Resource or Remote falls back to an empty message.
                val err = when (val res = stringManager.resolve(StringRequest.ResourceId(StringIds.authCodeTypesError))) {
                    is StringResult.Resource -> res.value
                    is StringResult.Remote -> res.value.toString()
                    else -> ""
                }
                mutableErrorMessage.postValue(err)
            }
            is Result.Success -> {
                val codeTypes: List<AuthCodeTypeResult> = result.data.map { it.toDbAuthCodeTypeResult() }
                // The results are appended, not assigned, so calling this when the list is already
                // filled would add duplicates; getCode calls it only while the list is empty.
                sendCodeTypes.addAll(codeTypes)
                if (codeTypes.isEmpty()) {
                    val err = when (val res = stringManager.resolve(StringRequest.ResourceId(StringIds.authCodeTypesError))) {
                        is StringResult.Resource -> res.value
                        is StringResult.Remote -> res.value.toString()
                        else -> ""
                    }
                    mutableErrorMessage.postValue(err)
                    loginPhoneAnalytics.trackPhoneError(phone)
                }
            }
        }
    }

    private suspend fun sendAuthCode(
        phoneValue: String,
        authCodeType: AuthCodeTypeResult,
        promoCode: String?,
        googleSafetyNetToken: String?
    ) {
        // Without a channel type no request is possible, so the spinner is stopped and nothing
        // else is reported.
        val chosenType = authCodeType.type ?: run {
            if (Looper.getMainLooper().isCurrentThread) mutableCodeLoading.value = false else mutableCodeLoading.postValue(false)
            return
        }
        val user = user?.toAddressModel()
        val currentLang = languageHandler.getCurrentLanguage().serverCode
        // True whenever more than one code type is known, and passed as the isFirstRequest
        // argument.
        val isIncremental = sendCodeTypes.size > 1
        val deviceId = deviceManager.udid

        val result = sendAuthCodeUseCase.sendAuthCode(
            phone = phoneValue,
            selectedCodeType = chosenType.toApiChannelType(),
            user = user,
            cityId = currentLang,
            token = googleSafetyNetToken,
            isFirstRequest = isIncremental,
            deviceId = deviceId,
            errorState = lastFirebaseError
        )

        when (result) {
            is Result.Loading -> {}
            is Result.Failure -> {
                // The request-error message appears only while the device reports a connection;
                // offline failures just stop the spinner.
                if (networkManager.isConnected()) {
                    val err = when (val res = stringManager.resolve(StringRequest.ResourceId(StringIds.requestError))) {
                        is StringResult.Resource -> res.value
                        is StringResult.Remote -> res.value.toString()
                        else -> ""
                    }
                    if (Looper.getMainLooper().isCurrentThread) mutableErrorMessage.value = err else mutableErrorMessage.postValue(err)
                }
                if (Looper.getMainLooper().isCurrentThread) mutableCodeLoading.value = false else mutableCodeLoading.postValue(false)
            }
            is Result.Success -> {
                val response = result.data
                // "-1" reports into codeError and "-3" into errorMessage, each only when the
                // server message is non-empty; any other result code counts as sent and leads to
                // the code screen.
                when (response.resultCode) {
                    "-1" -> {
                        val msg = response.message?.takeIf { it.isNotEmpty() }
                        msg?.let {
                            if (Looper.getMainLooper().isCurrentThread) mutableCodeError.value = it else mutableCodeError.postValue(it)
                        }
                        if (Looper.getMainLooper().isCurrentThread) mutableCodeLoading.value = false else mutableCodeLoading.postValue(false)
                    }
                    "-3" -> {
                        val msg = response.message?.takeIf { it.isNotEmpty() }
                        msg?.let {
                            if (Looper.getMainLooper().isCurrentThread) mutableErrorMessage.value = it else mutableErrorMessage.postValue(it)
                        }
                        if (Looper.getMainLooper().isCurrentThread) mutableCodeLoading.value = false else mutableCodeLoading.postValue(false)
                    }
                    else -> {
                        // Carries everything the code screen needs, including the full list of
                        // code types so that a different channel can be chosen there; codeLoading
                        // is not reset on this path.
                        val dataset = LoginToCodeDataset(
                            user = this.user,
                            countryInfo = mutableSelectedCountry.value,
                            phone = phoneValue,
                            promoCode = promoCode,
                            sendCodeType = authCodeType,
                            sendCodeTypes = sendCodeTypes,
                            codeResponse = response.toApiRoute(),
                            lastError = lastFirebaseError?.toDbContact()
                        )
                        if (Looper.getMainLooper().isCurrentThread) mutableNavigation.value = dataset else mutableNavigation.postValue(dataset)
                    }
                }
            }
        }
    }

    fun getCode(interPhone: InternationalPhoneResult, promoCode: String?, googleSafetyNetToken: String?, fromOnCreate: Boolean) {
        // Catches any exception thrown inside the launched block, stops the spinner and, while
        // connected, shows the generic request error.
        val handler = CoroutineExceptionHandler { _, _ ->
            if (Looper.getMainLooper().isCurrentThread) mutableCodeLoading.value = false else mutableCodeLoading.postValue(false)
            if (networkManager.isConnected()) {
                val err = when (val res = stringManager.resolve(StringRequest.ResourceId(StringIds.requestError))) {
                    is StringResult.Resource -> res.value
                    is StringResult.Remote -> res.value.toString()
                    else -> ""
                }
                if (Looper.getMainLooper().isCurrentThread) mutableErrorMessage.value = err else mutableErrorMessage.postValue(err)
            }
        }

        launch(handler) {
            val phoneResult = interPhone.resultPhone
            if (Looper.getMainLooper().isCurrentThread) mutableSending.value = false else mutableSending.postValue(false)
            if (Looper.getMainLooper().isCurrentThread) mutableCodeLoading.value = true else mutableCodeLoading.postValue(true)

            // The short pause runs before the join, so the loading state is posted before any wait
            // on the background fetch of code types.
            delay(500)
            initJob?.join()
            // If the background fetch ended with no types, or never ran, one more fetch is made
            // here in the foreground before a type is chosen.
            if (sendCodeTypes.isEmpty()) getAuthCodeTypes(fromOnCreate)

            // One type is used as it is; with several, the one flagged as default wins, and
            // failing that the first. An empty list gives null, which ends the request with only
            // the spinner stopped.
            val code: AuthCodeTypeResult? = when {
                sendCodeTypes.size == 1 -> sendCodeTypes[0]
                sendCodeTypes.size > 1 -> sendCodeTypes.firstOrNull { it.isDefault == true } ?: sendCodeTypes[0]
                else -> null
            }
            // Only the digits go to analytics, so "+7 (900) 123" is tracked as "7900123", while
            // the formatted result is what gets sent.
            val phoneDigits = phoneResult.filter { c -> c in '0'..'9' }
            if (code == null) {
                if (Looper.getMainLooper().isCurrentThread) mutableCodeLoading.value = false else mutableCodeLoading.postValue(false)
            } else {
                loginPhoneAnalytics.trackPhoneVerified(interPhone, phoneDigits, code)
                sendAuthCode(phoneResult, code, promoCode, googleSafetyNetToken)
            }
        }
    }

    fun onPhoneChanged(value: String) {
        phone = value
        // Clearing the field resets the screen to country auto-detection: the next input is
        // matched afresh and the formatter loses its operator.
        if (phone.isBlank()) {
            isFirstCountry = true
            mutableSelectedCountry.value = null
            phoneFormatter?.setOperator(null)
            loginPhoneAnalytics.trackCountryPicked(null)
            return
        }

        val deviceId = deviceManager.getMcc()
        val defaultCountryCode = getSettingsUseCase.loadConfig()?.defaultLocale?.countryCode

        val currentSelected = mutableSelectedCountry.value
        // A country is detected from the typed text only while isFirstCountry is set or none is
        // selected; otherwise the selected country is kept. Detection first asks CountryFactory,
        // then takes the first country with a format prefix that the phone starts with.
        val country: CountryInfo? = if (isFirstCountry || currentSelected == null) {
            CountryFactory.findCountry(phone, countries, deviceId, defaultCountryCode, null)
                    ?: countries.firstOrNull { c -> c.phoneFormats?.any { f -> f?.prefix?.let { phone.startsWith(it) } ?: false } ?: false }
        } else currentSelected

        val currentFormat = country?.phoneFormats?.firstOrNull { f -> f?.prefix != null && phone.startsWith(f?.prefix!!) }
        val lastFormat = currentSelected?.phoneFormats?.firstOrNull { f -> f?.prefix != null && phone.startsWith(f?.prefix!!) }
        // The selection is rewritten only when the new country's matching prefix differs from the
        // one matched in the old country, so typing more digits after a stable prefix does not
        // re-emit the same country.
        if (lastFormat?.prefix != currentFormat?.prefix) {
            mutableSelectedCountry.value = country
        }

        // A matched country is validated by its formatter; with no country, the length rule alone
        // decides.
        val isValid = if (country != null) isPhoneAllowed(phone) else phone.length >= MIN_AUTO_MODE_PHONE_LENGTH
        if (Looper.getMainLooper().isCurrentThread) mutablePhoneValid.value = isValid else mutablePhoneValid.postValue(isValid)
    }
}
