/*
 * Backs a form that is prefilled from the user and profile, checks the entered values and then
 * asks the server for a confirmation code. init works in a coroutine: it posts the formatted
 * phone, the profile name and surname, and an optional agreement text, then clears loading. next
 * validates synchronously. If validation passes, a coroutine raises loaded and calls the server,
 * then either posts the name, surname and response to success or clears loaded and posts a toast
 * message. The view gets every result through the exposed LiveData fields.
 */
package com.priravik.priravik.feature.calsavo

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.vendor.VendorInfo as BuildConfiguration
import app.vendor.isMainBrand
import com.priravik.priravik.api.PriravikApi
import com.priravik.priravik.domain.interactor.PhonesSource
import com.priravik.priravik.domain.interactor.TripsInteractor
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.priravik.utils.DisplayUtils
import kotlinx.coroutines.launch
import app.language2.LanguageManager as LanguageHandler
import ui.widgets.ObservableLiveData
import app.profile.usecase.UpdateProfileInfoUseCase as GetCachedProfileInfoUseCase
import app.profile.usecase.GetProfileInfoUseCase
import app.result.Result
import core.stringmanager.StringManager
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import app.res.StringIds
import app.user.DebugUserProvider as GetUserUseCase

@HiltViewModel
class CreateCalsavoPersonalInfoViewModel @Inject constructor(
    private val buildConfiguration: BuildConfiguration,
    private val getProfileInfoUseCase: GetProfileInfoUseCase,
    private val getCachedProfileInfoUseCase: GetCachedProfileInfoUseCase,
    private val phoneInteractor: PhonesSource,
    private val authInteractor: TripsInteractor,
    private val getUserUseCase: GetUserUseCase,
    private val stringManager: StringManager,
    private val languageHandler: LanguageHandler,
    private val serverApi: PriravikApi
) : BaseViewModel() {

    private val _loading = ObservableLiveData<Boolean>()
    val loading: LiveData<Boolean> = _loading

    private val _loaded = ObservableLiveData<Boolean>()
    val loaded: LiveData<Boolean> = _loaded

    private val _name = MutableLiveData<String>()
    val nameLiveData: LiveData<String> = _name

    private val _surname = MutableLiveData<String?>()
    val surnameLiveData: LiveData<String?> = _surname

    private val _nameError = MutableLiveData<Boolean>()
    val nameError: LiveData<Boolean> = _nameError

    private val _surnameError = MutableLiveData<String?>()
    val surnameError: LiveData<String?> = _surnameError

    private val _phoneError = MutableLiveData<Boolean>()
    val phoneError: LiveData<Boolean> = _phoneError

    private val _message = MutableLiveData<CharSequence>()
    val message: LiveData<CharSequence> = _message

    private val _success = ObservableLiveData<Triple<String?, String?, SuccessMessageResponse>>()
    val success: LiveData<Triple<String?, String?, SuccessMessageResponse>> = _success

    private val _toastMessage = MutableLiveData<String>()
    val toast: LiveData<String> = _toastMessage

    fun init(context: Context) {
        launch {
            val user = getUserUseCase.applyDebugOverrides()
            val config = authInteractor.getUserInfo()

            // The cached profile is tried first, and the profile is fetched only if that is not a
            // Result.Success. If the fetch fails too, profile stays null and both name fields
            // receive null.
            val profile = (getCachedProfileInfoUseCase.update(false) as? Result.Success)
                ?.data
                ?: (getProfileInfoUseCase() as? Result.Success)?.data

            // A missing phone is formatted as an empty string rather than skipped.
            _name.postValue(phoneInteractor.phones.format(user.phone ?: ""))
            _surname.postValue(profile?.name)
            _surnameError.postValue(profile?.surname)
            val agreementText = DisplayUtils.buildAgreementText(
                context,
                config,
                buildConfiguration.isMainBrand,
                languageHandler.getCurrentLanguage().serverCode
            )
            // No message is posted when no agreement text can be built.
            if (agreementText != null) {
                _message.postValue(agreementText)
            }

            // init never posts true to loading, only this final false.
            _loading.postValue(false)
        }
    }

    fun next(context: Context, name: String?, surname: String?, skipName: Boolean) {
        // These calls use setValue, so next must run on the main thread. The check below then
        // reads the values back at once, which postValue would not allow.
        _nameError.value  = name.isNullOrEmpty()
        // When skipName is true, an empty surname passes.
        _phoneError.value = !skipName && surname.isNullOrEmpty()

        // For example, an empty name sets nameError to true, and no request is sent.
        if (_nameError.value != true && _phoneError.value != true) {
            launch {
                // loaded goes true while the request runs and returns to false only on failure;
                // after success it stays true.
                _loaded.postValue(true)
                val response = serverApi.calsavoRequestConfirmCode()
                // A null response and success false both take the error branch.
                if (response?.success == true) {
                    _success.postValue(Triple(name, surname, response))
                } else {
                    _loaded.postValue(false)
                    // Falls back to a local string when the server gives no message
                    val message = response?.message
                        ?: when (val result = stringManager.resolve(StringRequest.ResourceId(StringIds.requestErrorMessage))) {
                        is StringResult.Resource -> result.value
                        is StringResult.Remote -> result.value.toString()
                        else -> ""
                    }
                    // If neither the server nor the string manager gives text, an empty toast
                    // message is posted.
                    _toastMessage.postValue(message)
                }

            }
        }
    }
}
