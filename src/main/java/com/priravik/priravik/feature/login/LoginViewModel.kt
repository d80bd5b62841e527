/*
 * Drives the login phone screen and the step that follows sign-in. onIntentReceived reads intent
 * extras and the one-shot "LOGIN" navigation params into phone, promo code, user and back-button
 * state, then publishes a ShowPhoneFragmentData. onPhoneCountrySelected republishes that state
 * with the chosen country. finishNavigate then checks the mandatory profile fields and fires at
 * most one of four LiveData events, choosing among them by the isRedirectToActivity flag, so the
 * intent must be handled before it runs. The remaining methods pass straight through to the
 * injected interactors.
 */
package com.priravik.priravik.feature.login

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.address.model.RouteAddress
import app.geo.CountryInfo
import app.mapper.model.toDbAddress
import app.payment.suggest.Startable
import app.profile.User as UserProfile
import app.profile.usecase.GetMandatoryProfileFieldsUseCase
import app.profile2.MandatoryProfileFieldInfo
import com.priravik.priravik.domain.interactor.NavigateInteractor
import com.priravik.priravik.domain.interactor.Refreshable
import com.priravik.priravik.domain.interactor.ScreenParams
import com.priravik.priravik.domain.interactor.TripsInteractor
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.struct.IdentityRequirements
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import login.state.ShowPhoneFragmentData
import ui.widgets.ObservableLiveData

@HiltViewModel
class LoginViewModel @Inject constructor(private val navigateInteractor: NavigateInteractor,
                     private val authInteractor: TripsInteractor,
                     private val logoutInteractor: Refreshable,
                     private val getMandatoryProfileFieldsUseCase: GetMandatoryProfileFieldsUseCase,
                     private val suggestAddBankCard: Startable) : BaseViewModel() {

    /**
     * Written only through value, so onIntentReceived and onPhoneCountrySelected must run on the
     * main thread.
     */
    private val loginStateLive = MutableLiveData<ShowPhoneFragmentData>()
    val loginState: LiveData<ShowPhoneFragmentData> = loginStateLive

    private val mainEvents = ObservableLiveData<Unit>()
    val mainEventsFlow: LiveData<Unit> = mainEvents

    private val mandatoryFieldsEvents = ObservableLiveData<Unit>()
    val mandatoryFieldsFlow: LiveData<Unit> = mandatoryFieldsEvents

    private val bankCardSuggestionEvents = ObservableLiveData<MandatoryProfileFieldInfo>()
    val bankCardSuggestionFlow: LiveData<MandatoryProfileFieldInfo> = bankCardSuggestionEvents

    private val profileEvents = ObservableLiveData<RouteAddress>()
    val profileEventsFlow: LiveData<RouteAddress> = profileEvents

    /**
     * Returns false when tripsState is null or its identityRequired is null.
     */
    fun isSessionFlagSet() = authInteractor.tripsState?.identityRequired ?: false

    /**
     * Set only by onIntentReceived from the "extraRedirectToActivity" extra, and false when that
     * extra is absent.
     */
    var isRedirectToActivity = false
        private set

    private var phone: String? = null
    private var promoCode: String? = null

    fun startAddBankCard() {
        suggestAddBankCard.start()
    }

    fun finishNavigate() {
        // With no user info it returns before launching, so no event of any kind is fired.
        val userInfo = authInteractor.getUserInfo() ?: return
        launch {
            // Only the first emission of the flow is used. A null list, or no field that is both
            // AfterAuth and still unfilled, gives null.
            val missingDataForSuggest = getMandatoryProfileFieldsUseCase
                .invoke()
                .first()
                ?.firstOrNull {
                    it.placeOfCheck == MandatoryProfileFieldInfo.PlaceOfCheck.AfterAuth &&
                            it.hasUnfilledField()
                }
            // Events are set directly on the main thread and posted from any other thread
            if (missingDataForSuggest != null) {
                if (Looper.getMainLooper().isCurrentThread) {
                    bankCardSuggestionEvents.value = missingDataForSuggest
                } else {
                    bankCardSuggestionEvents.postValue(missingDataForSuggest)
                }
            } else if (isRedirectToActivity) {
                // A null flags object or a null openSearchSourcePoint counts as false and leads to
                // mandatoryFieldsEvents.
                if (userInfo.flags?.openSearchSourcePoint == true) {
                    val suggestedLocation = userInfo.suggestedLocation
                    if (Looper.getMainLooper().isCurrentThread) {
                        profileEvents.value = suggestedLocation
                    } else {
                        profileEvents.postValue(suggestedLocation)
                    }
                } else {
                    if (Looper.getMainLooper().isCurrentThread) {
                        mandatoryFieldsEvents.value = Unit
                    } else {
                        mandatoryFieldsEvents.postValue(Unit)
                    }
                }
            } else {
                if (Looper.getMainLooper().isCurrentThread) {
                    mainEvents.value = Unit
                } else {
                    mainEvents.postValue(Unit)
                }
            }
        }
    }

    /**
     * Always asks for the RegisterRequirementType requirements.
     */
    suspend fun fetchUserInfo() =
        authInteractor.getIdentityRequirements(IdentityRequirements.IdentityRequirementType.RegisterRequirementType)

    /**
     * Returns null when there is no user info.
     */
    fun getCurrentProfileInfo(): RouteAddress? {
        return authInteractor.getUserInfo()?.suggestedLocation
    }

    fun onIntentReceived(intent: Intent?) {
        // A null intent, or one without extras, yields an empty Bundle, so the boolean reads false
        // and the strings read null.
        val extras = intent?.extras ?: Bundle()
        isRedirectToActivity = extras.getBoolean("extraRedirectToActivity", false)
        var user: UserProfile? = null
        (navigateInteractor.get("LOGIN") as? ScreenParams.LoginParams)?.let {
            isBackButtonDisabled = it.disableBackButton
            user = it.user
        }
        // The params are removed once read, so a later call finds none and leaves isBackButtonDisabled
        // and loginUser unchanged.
        navigateInteractor.remove("LOGIN")

        phone = extras.getString("extraPhone")
        // A query-parameter "code" in the intent data wins over the "extraPromoCode" extra. Any
        // exception thrown while reading it is treated like a missing parameter: for data
        // "...?code=ABC" the result is ABC, and for data with no code the extra is used.
        promoCode = runCatching {
            intent?.data?.getQueryParameter("code")
        }.getOrNull() ?: extras.getString("extraPromoCode")

        // A null user keeps any loginUser stored by an earlier call.
        if (user != null) {
            loginUser = user
        }
        // The country comes from the intent extras, not from loginUser, and this state is
        // marked as restored.
        loginStateLive.value = ShowPhoneFragmentData(
            user = loginUser?.toDbAddress(),
            countryInfo = extras.getParcelable("extraCountry"),
            countryInit = true,
            phone = phone,
            promoCode = promoCode,
            animate = false
        )
    }

    fun isUserVerified(): Boolean {
        // Returns false when tripsState or its openSearchSourcePoint is null.
        return authInteractor.tripsState?.openSearchSourcePoint ?: false
    }

    suspend fun logout() {
        logoutInteractor.refresh()
    }

    /**
     * Set only from LoginParams.disableBackButton in onIntentReceived.
     */
    var isBackButtonDisabled = false
        private set

    private var loginUser: UserProfile? = null

    fun onPhoneCountrySelected(country: CountryInfo?) {
        // A null country is ignored and the published state stays as it was.
        country ?: return
        // The phone is reset to an empty string and countryInit is false. The promo code carries
        // over from the intent or from the last setPromoCode.
        loginStateLive.value = ShowPhoneFragmentData(
            user = loginUser?.toDbAddress(),
            countryInfo = country,
            countryInit = false,
            phone = "",
            promoCode = promoCode,
            animate = false
        )
    }

    /**
     * Only stores the value; no new state is published.
     */
    fun setPhone(phone: String?) {
        this.phone = phone
    }

    /**
     * Only stores the value. The next onPhoneCountrySelected call carries it into the published
     * state.
     */
    fun setPromoCode(promoCode: String?) {
        this.promoCode = promoCode
    }
}
