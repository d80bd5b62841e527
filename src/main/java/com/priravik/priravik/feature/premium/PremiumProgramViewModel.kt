/*
 * Drives the premium program screen: it reads whether the user is authorized, takes a promo code
 * from an opening link, and loads either tariffs or user info from the server. init must run
 * first; it sets authorized, may raise the login and activation events, and starts the load that
 * toggles progress. activatePromoCode later publishes the activation result, and updateAuthorized
 * re-reads the authorization state, for example after returning from login.
 */
package com.priravik.priravik.feature.premium

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import android.content.Context
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.phone.AppUtils
import app.usecase2.IsUserAuthorizedUseCase
import com.priravik.priravik.api.PriravikApi
import com.priravik.priravik.domain.interactor.TripsInteractor
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.feature.login.LoginActivity
import com.priravik.priravik.struct.ActivatePromoCodeResponse
import com.priravik.priravik.struct.Promo
import com.priravik.priravik.struct.UserInfo
import kotlinx.coroutines.launch
import ui.widgets.ObservableLiveData

@HiltViewModel
class PremiumProgramViewModel @Inject constructor(
    private val serverApi: PriravikApi,
    private val authInteractor: TripsInteractor,
    private val isUserAuthorizedUseCase: IsUserAuthorizedUseCase,
) : BaseViewModel() {
    val authorized: LiveData<Boolean> get() = _authorized
    private val _authorized = MutableLiveData<Boolean>()

    val progress: LiveData<Boolean> get() = _progress
    private val _progress = MutableLiveData<Boolean>()

    val promoCode: LiveData<String> get() = _promoCode
    private val _promoCode = MutableLiveData<String>()

    /**
     * Loaded when the new premium program is not enabled
     */
    val userInfo: LiveData<UserInfo> get() = _userInfo
    private val _userInfo = MutableLiveData<UserInfo>()

    /**
     * Loaded when the new premium program is enabled
     */
    val tariffs: LiveData<List<Promo>> get() = _tariffs
    private val _tariffs = MutableLiveData<List<Promo>>()

    val promoResult: LiveData<ActivatePromoCodeResponse> get() = _promoResult
    private val _promoResult = MutableLiveData<ActivatePromoCodeResponse>()

    /**
     * Notify when unauthorized user wants to activate promo code.
     */
    val loginRequired: LiveData<Unit> get() = _loginRequired
    private val _loginRequired = ObservableLiveData<Unit>()

    val activationEvent: LiveData<Unit> get() = _activationEvent
    private val _activationEvent = ObservableLiveData<Unit>()

    /**
     * Runs fetchTrip on the interactor in a coroutine and publishes its response through
     * postValue, which may be called from any thread.
     */
    fun activatePromoCode(code: String) {
        launch {
            _promoResult.postValue(authInteractor.fetchTrip(code))
        }
    }

    /**
     * Uses setValue for the synchronous steps, so it has to be called on the main thread.
     */
    fun init(context: Context, uri: Uri?) {
        _authorized.value = isUserAuthorizedUseCase()

        if (uri != null) {
            val code = uri.getQueryParameter("code")
            // A link without a code parameter, or with an empty one, is ignored and only the load
            // below runs.
            if (code != null && code.isNotEmpty()) {
                if (_authorized.value == true) {
                    _promoCode.value = code
                } else {
                    // Check if promo-code enabled in tripsState
                    if (authInteractor.tripsState?.needShowPromoViewInAuth == true) {
                        // check if this activity is not already at top
                        if (!AppUtils.isTopActivity(context, LoginActivity::class.java)) {
                            _loginRequired.value = Unit
                        }

                        // Raised whenever the trips state asks for the promo view, even when the
                        // login request above is skipped because LoginActivity is already on top.
                        _activationEvent.value = Unit
                    }
                }
            }
        }

        _progress.value = true

        launch {
            // Only the value 1 selects the new program; any other value, or a null trips state,
            // falls back to the old user info request.
            if (authInteractor.tripsState?.enableUseNewPremiumProgram == 1) {
                _tariffs.postValue(serverApi.getMyPromoEx())
            } else {
                _userInfo.postValue(serverApi.getMyPromoOld())
            }
            // Cleared once whichever request ran has returned.
            _progress.postValue(false)
        }
    }

    fun updateAuthorized() {
        _authorized.value = isUserAuthorizedUseCase()
    }
}
