/*
 * Keeps the state of a payment details screen for one selected payment method and exposes it
 * through LiveData. restoreState seeds selectedCard and paymentInfo from a Bundle, and saveState
 * writes the same values back. refreshBankCards fetches all methods, finds the selected one again,
 * updates paymentInfo and publishes its cards. deleteBankCard calls refreshBankCards after a
 * successful deletion. Before restoreState runs, selectedCard is null, so no match is found and an
 * empty card list is posted.
 */
package app.payments.ui

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.menu.AddCardMenuController
import app.network.BaseResponseDto
import app.payment.BankCardUI
import app.payment.PaymentMethodUI
import app.payment2.AcquiringInfo
import app.result.Result
import app.usecase2.IsUserFlagEnabled
import com.priravik.priravik.domain.interactor.TripsInteractor
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.struct.PaymentDetailsDataset
import kotlinx.coroutines.launch
import mapping.toModel
import payment.DeleteBankCardUseCase
import payment.FetchPaymentMethodsUseCase
import payment.SetDefaultBankCardUseCase

@HiltViewModel
class PaymentDetailsViewModel @Inject constructor(
    private val authInteractor: TripsInteractor,
    private val isCardBindingAllowedUseCase: IsUserFlagEnabled,
    private val setDefaultBankCardUseCase: SetDefaultBankCardUseCase,
    private val deleteDefaultBankCardUseCase: DeleteBankCardUseCase,
    private val fetchPaymentMethodsUseCase: FetchPaymentMethodsUseCase,
    private val addCardMenuController: AddCardMenuController

) : BaseViewModel() {

    private val bankCardsMutable = MutableLiveData<List<BankCardUI>>()
    val bankCards: LiveData<List<BankCardUI>> = bankCardsMutable

    private val deleteResultMutable = MutableLiveData<Pair<Long, AcquiringInfo>>()
    val deleteResult: LiveData<Pair<Long, AcquiringInfo>> = deleteResultMutable

    private val paymentInfoMutable = MutableLiveData<PaymentDetailsDataset>()
    val paymentInfo: LiveData<PaymentDetailsDataset> = paymentInfoMutable

    private val uiErrorMutable = MutableLiveData<BaseResponseDto>()
    val uiError: LiveData<BaseResponseDto> = uiErrorMutable

    private val cardBindingAllowedMutable = MutableLiveData<Boolean>()
    val cardBindingAllowed: LiveData<Boolean> = cardBindingAllowedMutable


    private var selectedCard: PaymentMethodUI? = null
    /**
     * -1 stands for no value and matches restoreState's default.
     */
    private var unbindCardId: Long = -1

    fun deleteBankCard(paymentMethodId: Int?, bindingId: Long?) {
        // If either id is null or bindingId is negative, nothing happens and no error is reported.
        if (paymentMethodId != null && bindingId != null && bindingId >= 0) {
            launch {
                deleteDefaultBankCardUseCase.deleteBankCard(paymentMethodId, bindingId).let { result ->
                    if (result is Result.Success) {
                        addCardMenuController.onCardDeleted()
                        // The menu is notified first, then observers get the deleted binding id
                        // with its AcquiringInfo, and last the card list is reloaded.
                        deleteResultMutable.postValue(Pair(bindingId, result.data))
                        refreshBankCards()
                    }
                }
            }
        }
    }

    fun restoreState(savedInstanceState: Bundle?) {
        selectedCard = savedInstanceState?.getParcelable(PARAM_PAYMENT_METHOD)
        // Bundle.getLong returns 0 for a missing key, so -1 results only when the Bundle itself is
        // null.
        unbindCardId = savedInstanceState?.getLong(PARAM_UNBIND_CARD) ?: -1
        // A missing tripsState or enablePromo counts as 0, so promo is off; enablePromo 2 turns it
        // on.
        val promoAvailable = (authInteractor.tripsState?.enablePromo ?: 0) > 0
        // This is true only with promo on and a selected method with a non-blank bonusPrompt; a
        // null selectedCard gives false.
        cardBindingAllowedMutable.setValue(promoAvailable &&
            !selectedCard?.bonusPrompt.isNullOrBlank()
        )
        // setValue updates observers synchronously, so restoreState must run on the main thread.
        paymentInfoMutable.setValue(
            PaymentDetailsDataset(
                paymentMethod = selectedCard,
                isEnabledPromo = promoAvailable,
                isAllowedCardBinding = isCardBindingAllowedUseCase()
            )
        )
    }

    fun refreshBankCards() {
        launch {
            // No filters are passed, so every payment method is requested.
            val fetchResult = fetchPaymentMethodsUseCase.fetchPaymentMethods(null, null, null)
            // Any failed fetch leaves methods null, so selectedCard keeps its previous value.
            val methods = (fetchResult as? Result.Success)?.data
            val usedMethod =
                methods?.firstOrNull { it.id != null && it.id != 0 && it.id == selectedCard?.paymentMethodId }
                    ?: methods?.firstOrNull { it.type.isNotBlank() && it.type == selectedCard?.type }
            usedMethod?.let { method ->
                selectedCard = method.toModel()
                // Its balance, bonus and debt are shown as loaded, with the flags already shown.
                paymentInfoMutable.value?.let { paymentInfoMutable.postValue(it.copy(paymentMethod = selectedCard)) }
            }
            // Posted even when nothing matched, from the previous selectedCard, or as an empty
            // list when there is none.
            bankCardsMutable.postValue(selectedCard?.cards ?: emptyList())
        }
    }

    fun saveState(outState: Bundle) {
        outState.putParcelable(PARAM_PAYMENT_METHOD, selectedCard)
        outState.putLong(PARAM_UNBIND_CARD, unbindCardId)
    }

    fun setDefaultBankCard(paymentMethodId: Int, bindingId: Long?) {
        launch {
            val result = setDefaultBankCardUseCase.setDefaultBankCard(paymentMethodId, bindingId)
            if (result is Result.Success) {
                // On success the returned response goes to uiError; failures post nothing.
                uiErrorMutable.postValue(result.data)
            }
        }
    }

    companion object {
        /**
         * These keys are shared by saveState and restoreState and must stay in step.
         */
        private const val PARAM_PAYMENT_METHOD = "payment_method"
        private const val PARAM_UNBIND_CARD = "unbind_card"
    }
}
