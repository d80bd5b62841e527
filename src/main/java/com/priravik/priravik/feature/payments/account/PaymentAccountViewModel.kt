/*
 * Holds the payment method chosen for the account screen and drives adding a bank card, reporting
 * each outcome to the screen as a one-off LiveData event. readPaymentMethodFromIntent sets
 * selectedPaymentMethod and emits paymentSelected or noPaymentMethod. It then passes the intent to
 * handleDeeplink, which may start startCardBinding. startCardBinding checks the mandatory profile
 * fields, then the identity requirements when trips state asks for them, and ends in openAddCard,
 * which posts a WebViewDataset for the add-card form. Most events set their value directly on the
 * main thread and post it from other threads.
 */
package com.priravik.priravik.feature.payments.account

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import android.content.Intent
import android.os.Looper
import androidx.lifecycle.LiveData
import com.priravik.priravik.domain.interactor.TripsInteractor
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.struct.IdentityRequirements
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import ui.widgets.ObservableLiveData
import mapping.toDto
import mapping.toModel
import payment.AlfaCreateBindingUseCase
import payment.GetDefaultPaymentMethodUseCase
import app.payment2.PaymentMethod
import app.payment.PaymentMethodUI
import app.profile2.MandatoryProfileFieldInfo
import app.profile.usecase.GetMandatoryProfileFieldsUseCase
import app.res.StringIds
import app.result.Result
import core.stringmanager.StringManager
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import app.usecase2.IsUserAuthorizedUseCase
import app.usecase2.IsUserFlagEnabled
import webview.WebViewDataset

@HiltViewModel
internal class PaymentAccountViewModel @Inject constructor(
    private val stringManager: StringManager,
    private val authInteractor: TripsInteractor,
    private val alfaCreateBindingUseCase: AlfaCreateBindingUseCase,
    private val isUserAuthorizedUseCase: IsUserAuthorizedUseCase,
    private val getMandatoryProfileFieldsUseCase: GetMandatoryProfileFieldsUseCase,
    private val isCardBindingAllowedUseCase: IsUserFlagEnabled,
    private val getOwnedCachedPaymentMethodUseCase: GetDefaultPaymentMethodUseCase,
) : BaseViewModel() {

    /**
     * Set by readPaymentMethodFromIntent and read by handleDeeplink, which allows the addbankcard
     * action only when this method is both owned and personal.
     */
    internal var selectedPaymentMethod: PaymentMethod? = null

    private val paymentSelectedEvent = ObservableLiveData<Unit>()
    /**
     * Each event is a private ObservableLiveData exposed as a read-only LiveData by casting, so
     * only this class can emit it.
     */
    val paymentSelected = paymentSelectedEvent as LiveData<Unit>

    private val historyEvent = ObservableLiveData<Unit>()
    val history = historyEvent as LiveData<Unit>

    private val cardInfoEvent = ObservableLiveData<WebViewDataset>()
    val cardInfo = cardInfoEvent as LiveData<WebViewDataset>

    private val requiredProfileFieldEvent = ObservableLiveData<MandatoryProfileFieldInfo>()
    val requiredProfileField = requiredProfileFieldEvent as LiveData<MandatoryProfileFieldInfo>

    private val identityRequirementsEvent = ObservableLiveData<IdentityRequirements>()
    val identityRequirements = identityRequirementsEvent as LiveData<IdentityRequirements>

    /**
     * Set to true when startCardBinding begins and back to false when a profile field or identity
     * requirement is shown, or when the binding call in openAddCard returns.
     */
    private val loadingEvent = ObservableLiveData<Boolean>()
    val loading = loadingEvent as LiveData<Boolean>

    private val reloadMethodsEvent = ObservableLiveData<Unit>()
    val reloadMethods = reloadMethodsEvent as LiveData<Unit>

    private val noPaymentMethodEvent = ObservableLiveData<Unit>()
    val noPaymentMethod = noPaymentMethodEvent as LiveData<Unit>

    /**
     * Converts the stored DTO to a UI model on every call and returns null when no method is
     * selected.
     */
    fun getSelectedPaymentMethod(): PaymentMethodUI? {
        return selectedPaymentMethod?.toModel()
    }

    private fun openAddCard() {
        launch {
            // A failed or non-Success binding posts no dataset; only loading is reset.
            val formInfo = (alfaCreateBindingUseCase.createAlfaBinding() as? Result.Success)?.data
            // Loading is cleared before the null check, so the spinner stops whether or not the
            // binding succeeded.
            loadingEvent.postValue(false)
            if (formInfo == null) return@launch
            // A missing formUrl or postParameter becomes an empty string rather than aborting.
            val dataset = WebViewDataset(
                url = formInfo?.formUrl ?: "",
                customTitle = stringManager.resolve(StringRequest.ResourceId(StringIds.addCardTitle)).let {
                    // A resource string is used as it is, a remote one is converted with toString,
                    // and any other result gives an empty title.
                    when (it) {
                        is StringResult.Resource -> it.value
                        is StringResult.Remote -> it.value.toString()
                        else -> ""
                    }
                },
                postParams = formInfo?.postParameter ?: "",
            )
            cardInfoEvent.postValue(dataset)
        }
    }

    fun handleDeeplink(intent: Intent?) {
        if (intent == null) return
        // Only the "action" query parameter chooses the branch; a URI without it, or with another
        // value, does nothing except get cleared below.
        when (intent.data?.getQueryParameter("action")) {
            "account" -> {
                val history = intent.data?.getQueryParameter("history")

                // Any non-empty "history" value opens history, so "history=0" triggers it just as
                // "history=1" does.
                if (!history.isNullOrEmpty()) {
                    if (Looper.getMainLooper().isCurrentThread)
                        historyEvent.value = Unit
                    else
                        historyEvent.postValue(Unit)
                }
            }

            "addbankcard" -> {
                // If no method is selected, both safe-call comparisons are false and the action is
                // ignored.
                if (isCardBindingAllowedUseCase() &&
                    selectedPaymentMethod?.owned == true &&
                    selectedPaymentMethod?.personal == true
                ) {
                    launch {
                        // With both flags false, the profile-field check runs and the identity
                        // check may also run before the form opens.
                        startCardBinding(
                            skipProfileField = false,
                            openCardIfNone = false,
                        )
                    }
                }
            }
        }

        // Clearing the data means a later pass over the same intent finds no action and does not
        // repeat it.
        intent.data = null
    }

    fun readPaymentMethodFromIntent(intent: Intent?) {
        // Without an intent or an authorized user, the screen is told there is no method, and
        // selectedPaymentMethod keeps its previous value.
        if (intent == null || !isUserAuthorizedUseCase()) {
            if (Looper.getMainLooper().isCurrentThread)
                noPaymentMethodEvent.value = Unit
            else
                noPaymentMethodEvent.postValue(Unit)
            return
        }

        var method = intent.getParcelableExtra<PaymentMethodUI>("payment_method")?.toDto()

        // A cached owned payment method, when present, replaces the one passed in the intent
        if (intent.hasExtra("owned_payment")) {
            // A failed lookup (getOrNull gives null) keeps the method that came from the intent.
            val ownedMethod = getOwnedCachedPaymentMethodUseCase.get().getOrNull()
            if (ownedMethod != null) {
                method = ownedMethod
            }
        }

        // The method is assigned even when it is null, which clears any earlier selection.
        selectedPaymentMethod = method

        if (method != null) {
            if (Looper.getMainLooper().isCurrentThread)
                paymentSelectedEvent.value = Unit
            else
                paymentSelectedEvent.postValue(Unit)

            // The deep link runs after the selection is stored, so the addbankcard check sees the
            // new method.
            handleDeeplink(intent)
            // The reload happens only when the extra is present and true; the default is false.
            if (intent.getBooleanExtra("need_reload_methods", false)) {
                requestMethodsReload()
            }
        } else {
            if (Looper.getMainLooper().isCurrentThread)
                noPaymentMethodEvent.value = Unit
            else
                noPaymentMethodEvent.postValue(Unit)
        }
    }

    /**
     * Shows loading, then either asks for a mandatory profile field, asks for identity data, or
     * opens the add-card form. skipProfileField bypasses the profile-field step; openCardIfNone
     * goes straight to the form without the identity check.
     */
    suspend fun startCardBinding(
        skipProfileField: Boolean,
        openCardIfNone: Boolean,
    ) {
        if (Looper.getMainLooper().isCurrentThread)
            loadingEvent.value = true
        else
            loadingEvent.postValue(true)

        // first() takes only the flow's first emission and does not keep collecting later updates.
        val mandatoryProfileFields = getMandatoryProfileFieldsUseCase().first()

        // Takes the first field checked before adding a bank card that has hasUnfilledField() set; a
        // null list gives no field.
        val unfilledField = mandatoryProfileFields?.find {
            it.placeOfCheck == MandatoryProfileFieldInfo.PlaceOfCheck.BeforeBankCardAdd &&
                it.hasUnfilledField()
        }

        // For example, if skipProfileField is false and an unfilled field is found, loading stops
        // and that field is emitted; if skipProfileField is true, binding goes on even with an
        // unfilled field.
        if (!skipProfileField && unfilledField != null) {
            if (Looper.getMainLooper().isCurrentThread)
                loadingEvent.value = false
            else
                loadingEvent.postValue(false)

            if (Looper.getMainLooper().isCurrentThread)
                requiredProfileFieldEvent.value = unfilledField
            else
                requiredProfileFieldEvent.postValue(unfilledField)
        } else {
            if (openCardIfNone) {
                openAddCard()
            } else {
                // A null tripsState counts as not needing identity, so the form opens directly.
                val trips = authInteractor.tripsState
                if (trips?.identityRequiredForBank == true) {
                    if (Looper.getMainLooper().isCurrentThread)
                        loadingEvent.value = true
                    else
                        loadingEvent.postValue(true)

                    launch {
                        val real = authInteractor.getIdentityRequirements(
                            IdentityRequirements.IdentityRequirementType.BankCardRequirementType
                        )

                        // A null result, or one where needsRequiredInfo is false, falls through to
                        // opening the form.
                        if (real?.needsRequiredInfo() == true) {
                            if (Looper.getMainLooper().isCurrentThread)
                                loadingEvent.value = false
                            else
                                loadingEvent.postValue(false)

                            if (Looper.getMainLooper().isCurrentThread)
                                identityRequirementsEvent.value = real
                            else
                                identityRequirementsEvent.postValue(real)
                        } else {
                            openAddCard()
                        }
                    }
                } else {
                    openAddCard()
                }
            }
        }
    }

    /**
     * This is public and is also called from readPaymentMethodFromIntent when the intent asks for
     * a reload.
     */
    fun requestMethodsReload() {
        if (Looper.getMainLooper().isCurrentThread)
            reloadMethodsEvent.value = Unit
        else
            reloadMethodsEvent.postValue(Unit)
    }
}
