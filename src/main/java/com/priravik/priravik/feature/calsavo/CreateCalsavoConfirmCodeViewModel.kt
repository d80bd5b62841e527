/*
 * Drives the confirmation-code step of creating a Calsavo account. init fills the hint text and
 * starts the resend countdown. checkCode verifies the code with the server, then creates and saves
 * the account and fetches onboarding data. resend asks the server for a new code. Each state
 * reaches the UI through a read-only LiveData that wraps a private mutable field. init must run
 * before checkCode, because checkCode reads the phone and email that init stores. init and resend
 * share a single CountDownTimer, which is cancelled when the ViewModel is cleared.
 */
package com.priravik.priravik.feature.calsavo

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import android.content.Context
import android.os.CountDownTimer
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.onboarding2.GetOnboardingUseCase
import app.onboarding3.OnboardingData
import app.result.Result
import app.user.DebugUserProvider as GetUserUseCase
import com.priravik.priravik.api.PriravikApi
import com.priravik.priravik.domain.interactor.PhonesSource
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.tools.StringExtension
import core.stringmanager.StringManager
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import calsavo.CreateCalsavoAccountUseCase
import calsavo.SaveCalsavoAccountUseCase
import kotlinx.coroutines.launch
import app.res.StringIds
import ui.widgets.ObservableLiveData

@HiltViewModel
class CreateCalsavoConfirmCodeViewModel @Inject constructor(
    private val serverApi: PriravikApi,
    private val createCalsavoAccountUseCase: CreateCalsavoAccountUseCase,
    private val saveCalsavoAccountUseCase: SaveCalsavoAccountUseCase,
    private val getUserUseCase: GetUserUseCase,
    private val getOnboardingUseCase: GetOnboardingUseCase,
    private val phoneInteractor: PhonesSource,
    private val stringManager: StringManager
) : BaseViewModel() {

    /**
     * Set to false at the end of init's coroutine; nothing in this class sets it to true.
     */
    private val initLoading = ObservableLiveData<Boolean>()
    val initLoadingLiveData: LiveData<Boolean>
        get() = initLoading

    /**
     * Set to true when a check starts and reset to false only when the server rejects the code; on
     * success the outcome arrives through createResult instead.
     */
    private val checkLoading = ObservableLiveData<Boolean>()
    val checkLoadingLiveData: LiveData<Boolean>
        get() = checkLoading

    private val timerRunning = ObservableLiveData<Boolean>()
    val timerRunningLiveData: LiveData<Boolean>
        get() = timerRunning

    private val resendEnabled = ObservableLiveData<Boolean>()
    val resendEnabledLiveData: LiveData<Boolean>
        get() = resendEnabled

    /**
     * Whole seconds left, computed as millisUntilFinished / 1000 on each tick, so 59500 ms shows
     * 59.
     */
    private val timerSeconds = MutableLiveData<Int>()
    val timerSecondsLiveData: LiveData<Int>
        get() = timerSeconds


    private val hintText = MutableLiveData<CharSequence>()
    val hintTextLiveData: LiveData<CharSequence>
        get() = hintText

    /**
     * The first value is false only when account creation fails. It is true with null data when
     * the onboarding lookup fails, and true with data when every step succeeds.
     */
    private val createResult = ObservableLiveData<Pair<Boolean, OnboardingData?>>()
    val createResultLiveData: LiveData<Pair<Boolean, OnboardingData?>>
        get() = createResult

    private val errorMessage = MutableLiveData<String>()
    val errorMessageLiveData: LiveData<String>
        get() = errorMessage

    /**
     * Stored by init for checkCode; a null value is sent to account creation as an empty string.
     */
    private var phone: String? = null
    private var email: String? = null

    fun init(context: Context?, phone: String?, email: String?,  response: SuccessMessageResponse?) {
        this.phone = phone
        this.email = email

        launch {
            // The server's message becomes the hint only when the response succeeded and carried
            // non-empty text; otherwise the codeSentHint resource is formatted with the user's
            // phone.
            val text = if (response?.success == true && response.message?.isNotEmpty() == true) {
                StringExtension.fromHtml(response.message)
            } else {
                // Resource and Remote results give text; any other result falls back to an empty
                // pattern, which formats to an empty hint.
                val result = stringManager.resolve(StringRequest.ResourceId(StringIds.codeSentHint))
                val v = when (result) {
                    is StringResult.Resource -> result.value
                    is StringResult.Remote -> result.value.toString()
                    else -> ""
                }
                // The resolved string is the format pattern, and its single argument is the user's
                // phone passed through phones.format, or an empty string when there is no phone.
                StringExtension.fromHtml(String.format(
                    v ?: "",
                    phoneInteractor.phones.format(getUserUseCase.applyDebugOverrides().phone ?: "")
                ))
            }
            hintText.value = text
            // The countdown starts only after the hint is set, and the loading flag clears last.
            startCountdown()
            initLoading.value = false
        }
    }

    fun checkCode(context: Context?, code: String?) {
        launch {
            checkLoading.value = true
            val user = serverApi.calsavoCheckConfirmCode(code)
            // A null response fails the same way as success false. The server's message wins over
            // the defaultError string.
            if (user?.success != true) {
                checkLoading.value = false
                errorMessage.value =
                    user?.message ?: when (val result = stringManager.resolve(StringRequest.ResourceId(StringIds.defaultError))) {
                        is StringResult.Resource -> result.value
                        is StringResult.Remote -> result.value.toString()
                        else -> ""
                    }
                return@launch
            }

            // Runs only after the server accepted the code.
            val accountResult =
                createCalsavoAccountUseCase.invoke(phone ?: "", email ?: "")
            if (accountResult !is Result.Success) {
                createResult.value = Pair(false, null)
                return@launch
            }
            // The account is saved before onboarding is fetched, so a failed onboarding call still
            // leaves it saved and reports success with null data.
            saveCalsavoAccountUseCase.save(accountResult.data)

            val onboardResult =
                getOnboardingUseCase.execute("WALLET_CONNECTED")
            if (onboardResult is Result.Success) {
                createResult.value = Pair(true, onboardResult.data)

            } else {
                createResult.value = Pair(true, null)
            }
        }
    }

    /**
     * The one timer shared by init and resend.
     */
    private var resendTimer: CountDownTimer? = null
    fun resend() {
        launch {
            val response = serverApi.calsavoRequestConfirmCode()
            // On success, resend stays disabled until the new countdown finishes; on failure it is
            // enabled again so the user can retry.
            if (response?.success == true) {
                resendEnabled.value = false
                startCountdown()
            } else {
                resendEnabled.value = true
                errorMessage.value =
                    response?.message
                        ?: when (val result = stringManager.resolve(StringRequest.ResourceId(StringIds.defaultError))) {
                            is StringResult.Resource -> result.value
                            is StringResult.Remote -> result.value.toString()
                            else -> ""
                        }
            }
        }
    }

    // Counts down 60 seconds before the code may be requested again.
    private fun startCountdown() {
        // Cancelling the previous timer first keeps only one countdown writing timerSeconds and
        // the resend flags.
        resendTimer?.cancel()
        timerRunning.value = true
        // Ticks every 1000 ms; onFinish marks the timer stopped and enables resend.
        resendTimer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                timerSeconds.value = (millisUntilFinished / 1000).toInt()
            }

            override fun onFinish() {
                timerRunning.value = false
                resendEnabled.value = true
            }
        }.start()
    }

    /**
     * Stops the timer so it no longer writes LiveData after the ViewModel is cleared.
     */
    override fun onCleared() {
        resendTimer?.cancel()
        resendTimer = null
        super.onCleared()
    }
}
