/*
 * Runs a payment-method picker screen: it holds the displayed list with the current selection,
 * seeds that list from cache, then refreshes it from the server. The init block subscribes to the
 * payment-methods flow when the object is built, so every fetch started by init(context, bundle)
 * or updatePaymentMethods returns through handlePaymentMethods. Before a fetch, either the loading
 * flag or the card-binding flag is raised, and a non-empty result clears both. Adding a card goes
 * through startCardBinding, which may first stop for an unfilled profile field or for identity
 * requirements, and then reaches openAddCard, which posts a web form dataset. tripId and
 * selectedTariffIds are set by init and reused by updatePaymentMethods.
 */
package app.payments.panel

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import android.content.Context
import android.os.Bundle
import android.os.Looper
import app.calsavo.CalsavoAccount
import app.payment.PaymentMethodUI
import app.payment2.PaymentMethod
import app.profile2.MandatoryProfileFieldInfo
import app.result.Result
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.priravik.priravik.domain.interactor.TripsInteractor
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.struct.IdentityRequirements
import com.priravik.priravik.struct.IdentityRequirements.IdentityRequirementType
import core.stringmanager.StringManager
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import calsavo.GetCalsavoAccountUseCase
import mapping.toModel
import googlepay.GooglePayManager
import app.res.StringIds
import app.network4.NetworkManager
import payment.AlfaCreateBindingUseCase
import payment.FetchPaymentMethodsUseCase
import payment.GetCachedPaymentMethodsUseCase
import payment.GetChangePaymentMethodUseCase
import payment.GetDefaultPaymentMethodUseCase
import payment.GetPaymentMethodsUseCase
import app.profile.usecase.GetMandatoryProfileFieldsUseCase
import app.onboarding2.GetOnboardingUseCase
import app.usecase2.IsUserFlagEnabled
import ui.widgets.ObservableLiveData
import webview.WebViewDataset

@HiltViewModel
internal class PaymentMethodsViewModel @Inject constructor(
        private val googlePayManager: GooglePayManager,
        private val stringManager: StringManager,
        private val authInteractor: TripsInteractor,
        private val networkManager: NetworkManager,
        private val alfaCreateBindingUseCase: AlfaCreateBindingUseCase,
        private val getChangePaymentMethodUseCase: GetChangePaymentMethodUseCase,
        private val getCalsavoAccountUseCase: GetCalsavoAccountUseCase,
        private val getOnboardingUseCase: GetOnboardingUseCase,
        private val getMandatoryProfileFieldsUseCase: GetMandatoryProfileFieldsUseCase,
        private val isCardBindingAllowedUseCase: IsUserFlagEnabled,
        private val getPaymentMethodsUseCase: GetPaymentMethodsUseCase,
        private val getCachedPaymentMethodsUseCase: GetCachedPaymentMethodsUseCase,
        private val getOwnedCachedPaymentMethodUseCase: GetDefaultPaymentMethodUseCase,
        private val fetchPaymentMethodsUseCase: FetchPaymentMethodsUseCase
): BaseViewModel() {

    /**
     * Holds the display list paired with the selected method, which may be null;
     * handlePaymentMethods reads the second element to find the selection again in fresh data.
     */
    private val mutablePaymentMethods = MutableLiveData<Pair<List<PaymentMethodUI>, PaymentMethodUI?>>()
    val paymentMethods: LiveData<Pair<List<PaymentMethodUI>, PaymentMethodUI?>> = mutablePaymentMethods

    private val mutableLoading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = mutableLoading

    private val mutableCardBindingInProgress = MutableLiveData<Boolean>()
    val cardBindingInProgress: LiveData<Boolean> = mutableCardBindingInProgress

    /**
     * Holds a method type and a flag: false is posted when an asynchronous step for that type
     * starts, and true when it ends or the method is unselected.
     */
    private val mutableSelectedMethodWithFlag = MutableLiveData<Pair<String, Boolean>>()
    val selectedMethodWithFlag: LiveData<Pair<String, Boolean>> = mutableSelectedMethodWithFlag

    /**
     * Holds whether the owned cached method already has cards, paired with the form dataset that
     * openAddCard builds.
     */
    private val mutableCardDetails = ObservableLiveData<Pair<Boolean, WebViewDataset>>()
    val cardDetails: LiveData<Pair<Boolean, WebViewDataset>> = mutableCardDetails

    private val mutableAttachedCard = ObservableLiveData<MandatoryProfileFieldInfo>()
    val attachedCard: LiveData<MandatoryProfileFieldInfo> = mutableAttachedCard

    /**
     * Holds identity requirements together with the method waiting on them; on the bank-card path
     * the method is null.
     */
    private val mutableCardBindingState = ObservableLiveData<PaymentMethodWithFlag>()
    val cardBindingState: LiveData<PaymentMethodWithFlag> = mutableCardBindingState

    private val mutableErrorCode = ObservableLiveData<Int>()
    val errorCode: LiveData<Int> = mutableErrorCode

    private val mutableSelectedMethod = MutableLiveData<PaymentMethodUI>()
    val selectedMethod: LiveData<PaymentMethodUI> = mutableSelectedMethod

    private val mutablePaymentMethodsUpdated = ObservableLiveData<Unit>()
    val paymentMethodsUpdated: LiveData<Unit> = mutablePaymentMethodsUpdated

    /**
     * Null when the bundle has no trip id or holds -1; in that case init shows cached methods
     * before fetching.
     */
    private var tripId: Long? = null

    private var selectedTariffIds: ArrayList<Int>? = null

    /**
     * Each emission rebuilds the list through handlePaymentMethods, including emissions caused by
     * fetchPaymentMethods, which itself returns nothing used here.
     */
    init {
        launch {
            getPaymentMethodsUseCase.getPaymentMethods()
                    .onEach {
                        handlePaymentMethods(it)
                    }.launchIn(this)
        }
    }

    private suspend fun handlePaymentMethods(paymentMethods: List<PaymentMethod>?) {
        // When offline with no methods, it posts the network error and the updated signal, and
        // leaves the list and both progress flags as they were.
        if (paymentMethods.isNullOrEmpty() && !networkManager.isConnected()) {
            mutableErrorCode.postSafety(StringIds.errorNetwork)
            if (paymentMethods.isNullOrEmpty()) {
                mutablePaymentMethodsUpdated.postSafety(Unit)
                return
            } else {
                resetLoadingFlags()
                return
            }
        }
        // Starts from the previous selection and replaces it with the fresh server entry when one
        // matches. For example, a previous selection with id 5 and type "card" matches an entry
        // with id 5 and type "CARD", because the comparison ignores case. If only id 5 with type
        // "wallet" exists, the second search picks that entry. An id of null or 0 never matches.
        var selectedMethod = mutablePaymentMethods.value?.second

        // Prefer a match by id and type, then fall back to a match by id only
        val selectedMethodId = paymentMethods?.firstOrNull { paymentMethodData ->
            paymentMethodData.id == mutablePaymentMethods.value?.second?.paymentMethodId && (paymentMethodData.id
                    ?: 0) > 0 && paymentMethodData.type.equals(mutablePaymentMethods.value?.second?.type, true)
        } ?:
        paymentMethods?.firstOrNull { paymentMethodData ->
            paymentMethodData.id == mutablePaymentMethods.value?.second?.paymentMethodId && (paymentMethodData.id
                    ?: 0) > 0
        }
        if (selectedMethodId != null) {
            selectedMethod = selectedMethodId.toModel()
        }
        // When online with an empty list, only the updated signal is posted; the flags are not
        // reset and the old list stays.
        if (paymentMethods == null || paymentMethods.isEmpty()) {
            mutablePaymentMethodsUpdated.postSafety(Unit)
            return
        }
        val methods = paymentMethods.map {
            it.toModel()
        }.toMutableList()
        // Local entries go after the server methods, with the Calsavo entry before the add-card
        // entry, so add-card is always last.
        val calsavoAccount = getCalsavoAccountUseCase().first()

        if (calsavoAccount?.promotionStatus == CalsavoAccount.PromotionStatus.RegisterPromotionStatus) {
            methods.add(PaymentMethodUI(type = "LocalRegisterCalsavo"))
        }
        if (isCardBindingAllowedUseCase()) {
            methods.add(PaymentMethodUI(type = "LocalAddCard"))
        }
        // The list and selection are posted first, then both progress flags are cleared.
        mutablePaymentMethods.postSafety(Pair(methods, selectedMethod))
        resetLoadingFlags()
    }

    private fun resetLoadingFlags() {
        mutableLoading.postSafety(false)
        mutableCardBindingInProgress.postSafety(false)
    }

    fun init(context: Context?, bundle: Bundle?) {
        // getLong returns -1 for a missing key, and takeIf turns that into null.
        tripId = bundle?.getLong("extraTripId", -1)?.takeIf { id -> id != -1L }
        val selectedPaymentMethod = bundle?.getParcelable<PaymentMethodUI>("extraSelectedPaymentMethod")
        selectedTariffIds = bundle?.getIntegerArrayList("extraSelectedTariffs")
        // With Main.immediate, postSafety here sets values synchronously, so the cached list
        // appears before the first suspension.
        launch(Dispatchers.Main.immediate) {
            val methods = mutableListOf<PaymentMethodUI>()
            // The cache is used only without a trip id and only when it is non-empty; the Calsavo
            // entry is added only together with cached methods.
            if (tripId == null) {
                (getCachedPaymentMethodsUseCase.getCachedPaymentMethods() as? Result.Success)?.data?.takeIf { it.isNotEmpty() }?.let {
                    methods.addAll(it.map { it.toModel() })
                    val calsavoAccount = getCalsavoAccountUseCase().first()

                    if (calsavoAccount?.promotionStatus == CalsavoAccount.PromotionStatus.RegisterPromotionStatus) {
                        methods.add(PaymentMethodUI(type = "LocalRegisterCalsavo"))
                    }
                }
            }
            // The add-card entry does not depend on the cache, so the list can hold only that
            // entry.
            if (isCardBindingAllowedUseCase()) {
                methods.add(PaymentMethodUI(type = "LocalAddCard"))
            }
            mutablePaymentMethods.postSafety(Pair(methods, selectedPaymentMethod))
            // An empty list shows the full loading state; otherwise the list stays visible and
            // only the card-binding flag is raised.
            if (methods.isEmpty()) {
                mutableLoading.postValue(true)
            } else {
                mutableCardBindingInProgress.postValue(true)
            }
            // Pauses 300 ms only when something is already shown, for example the cached list plus
            // add-card; with an empty list it fetches at once.
            delay(if (methods.isNotEmpty()) 300 else 0)
            // Null when there is no context; an empty list when Google Pay is not ready; otherwise
            // a list holding only its name.
            val types: List<String>? = context?.let {
                if (googlePayManager.isReadyToPay(it)) {
                    listOf(googlePayManager.getName())
                } else listOf()
            }

            fetchPaymentMethodsUseCase.fetchPaymentMethods(tripId, selectedTariffIds, types)
        }
        // Each change keeps the current list, or an empty one, and swaps in the changed method as
        // the selection. It assigns value directly, which LiveData allows only on the main thread.
        // Each call to init starts another collector.
        getChangePaymentMethodUseCase.collectChangePaymentMethod().onEach {
            val paymentMethods = mutablePaymentMethods.value?.first
            mutablePaymentMethods.value = Pair(paymentMethods
                    ?: listOf(), it.toModel())
        }.launchIn(this)
    }

    fun selectPaymentMethod(method: PaymentMethodUI, agreed: Boolean) {
        // An agreed choice, or a method that needs no CPF check, is selected at once; otherwise
        // the identity requirements decide.
        if (agreed || !method.checkCpfRequired) {
            mutableSelectedMethod.value = method
        } else {
            selectPaymentMethodWithIdentityRequirements(method)
        }
    }

    fun onPaymentMethodUnselected(method: PaymentMethodUI) {
        mutableCardBindingInProgress.value = false
        mutableSelectedMethodWithFlag.value = method.type to true
    }

    /**
     * Marks the type busy and raises the binding flag, and neither is reset here. If the
     * requirements allow skipping, it posts a new IdentityRequirements with only
     * allowSkipRequiredInfo set rather than the fetched object. Null requirements, or requirements
     * that do not allow skipping, select the method directly.
     */
    private fun selectPaymentMethodWithIdentityRequirements(method: PaymentMethodUI) {
        mutableSelectedMethodWithFlag.value = method.type to false
        mutableCardBindingInProgress.value = true
        launch {
            val identityRequirements = authInteractor.getIdentityRequirements(IdentityRequirementType.PaymentMethodRequirementType)
            if (identityRequirements?.allowSkipRequiredInfo == true) {
                mutableCardBindingState.postValue(PaymentMethodWithFlag(IdentityRequirements(allowSkipRequiredInfo = true), method))
            } else {
                mutableSelectedMethod.postValue(method)
            }
        }
    }

    /**
     * The checks run in order: first an unfilled mandatory field, which agreed bypasses; then
     * showMandatoryProfileField, which opens the form at once; then the bank identity check, used
     * only when tripsState requires it.
     */
    suspend fun startCardBinding(agreed: Boolean, showMandatoryProfileField: Boolean) {
        val mandatoryFields = getMandatoryProfileFieldsUseCase().first()
        // Only a field checked before adding a bank card, and for which hasUnfilledField() is true,
        // triggers the prompt.
        val field = mandatoryFields?.firstOrNull {
            it.placeOfCheck == MandatoryProfileFieldInfo.PlaceOfCheck.BeforeBankCardAdd && it.hasUnfilledField()
        }
        if (!agreed && field != null) {
            mutableAttachedCard.postSafety(field)
        } else {
            if (showMandatoryProfileField) {
                mutableSelectedMethodWithFlag.postValue(Pair("LocalAddCard", true))
                mutableCardBindingInProgress.postValue(false)
                openAddCard()
            } else {
                val identityRequiredForBank = authInteractor.tripsState?.identityRequiredForBank ?: false
                if (identityRequiredForBank) {
                    mutableSelectedMethodWithFlag.postValue(Pair("LocalAddCard", false))
                    mutableCardBindingInProgress.postValue(true)

                    // invokeOnCompletion runs after success, failure or cancellation, so the type
                    // is always released and the flag cleared. Because openAddCard launches its
                    // own coroutine, this can run before that coroutine finishes.
                    launch {
                        val requirements = authInteractor.getIdentityRequirements(IdentityRequirementType.BankCardRequirementType)
                        if (requirements?.needsRequiredInfo() == true) {
                            mutableCardBindingState.postValue(PaymentMethodWithFlag(requirements, null))
                        } else {
                            openAddCard()
                        }
                    }.invokeOnCompletion {
                        mutableSelectedMethodWithFlag.postValue(Pair("LocalAddCard", true))
                        mutableCardBindingInProgress.postValue(false)
                    }
                } else {
                    openAddCard()
                }
            }
        }
    }

    /**
     * hasCards comes from the owned cached method; a failed lookup counts as having no cards.
     */
    private fun openAddCard() {
        launch {
            val cachedPaymentMethod = getOwnedCachedPaymentMethodUseCase.getOwnedPaymentMethod() as? Result.Success
            val hasCards = !cachedPaymentMethod?.data?.cards.isNullOrEmpty()

            mutableSelectedMethodWithFlag.postValue(Pair("LocalAddCard", false))
            // A failed binding leaves binding null; the type is still released after the delay.
            val binding = (alfaCreateBindingUseCase.createAlfaBinding() as? Result.Success)?.data
            // A failed binding posts no dataset, so no blank card form opens.
            val url = binding?.formUrl ?: ""

            // Only resource and remote results give a title; any other result gives an empty
            // title.
            val title = when (val title = stringManager.resolve(StringRequest.ResourceId(resId = StringIds.paytoolsBindCardTitle))) {
                is StringResult.Resource -> title.value
                is StringResult.Remote -> title.value.toString()
                else -> ""
            }
            val postParams = binding?.postParameter ?: ""
            if (binding != null) mutableCardDetails.postValue(Pair(hasCards, WebViewDataset(url, title, postParams)))
            // Keeps the add-card type marked busy for 2000 ms after the dataset is posted.
            delay(2000)
            mutableSelectedMethodWithFlag.postValue(Pair("LocalAddCard", true))
        }
    }


    /**
     * True only for Result.Success; any other result counts as no onboarding.
     */
    suspend fun hasOnboarding(tag: String): Boolean {
        val result = getOnboardingUseCase.execute(tag)
        return result is Result.Success
    }

    fun updatePaymentMethods(context: Context?) {
        // Uses the current list to choose the indicator: an empty or absent list shows loading,
        // and a shown list shows card binding. The fetched result arrives through the flow
        // subscribed in the init block.
        if (mutablePaymentMethods.value?.first.isNullOrEmpty()) {
            mutableLoading.postSafety(true)
        } else {
            mutableCardBindingInProgress.postSafety(true)
        }
        launch {
            val paymentServices: List<String>? = context?.let {
                if (googlePayManager.isReadyToPay(it)) {
                    listOf(googlePayManager.getName())
                } else listOf()
            }

            fetchPaymentMethodsUseCase.fetchPaymentMethods(tripId, selectedTariffIds, paymentServices)
        }
    }

}

// Sets the value directly on the main thread, posts it otherwise
private inline fun <T> MutableLiveData<T>.postSafety(value: T) {
    // On the main thread the value is set synchronously, so later direct sets keep their order.
    // Elsewhere postValue is used, which delivers only the last of several posts made before the
    // main thread runs.
    if (Looper.getMainLooper().isCurrentThread) {
        this.value = value
    } else {
        postValue(value)
    }
}
