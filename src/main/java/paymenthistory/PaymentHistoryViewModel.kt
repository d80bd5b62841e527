/*
 * Loads a payment method's account movements and exposes them, with a loading flag, as LiveData.
 * init reads the method from a Bundle, sets loading, fetches inside a launched block and then
 * clears loading. saveState writes the method back under the same key so that a recreated view can
 * call init again.
 */
package paymenthistory

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.payment.PaymentMethodUI
import app.payment2.AccountMovement
import app.result.Result
import com.priravik.priravik.feature.core.BaseViewModel
import kotlinx.coroutines.launch
import payment.GetAccountMovementsUseCase

@HiltViewModel
class PaymentHistoryViewModel @Inject constructor(
    private val getAccountMovementsUseCase: GetAccountMovementsUseCase
) : BaseViewModel() {

    private var paymentMethod: PaymentMethodUI? = null

    private val mutableLoading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = mutableLoading

    private val mutableHistory = MutableLiveData<List<AccountMovement>>()
    val history: LiveData<List<AccountMovement>> = mutableHistory

    fun init(bundle: Bundle?) {
        paymentMethod = bundle?.getParcelable("payment_method")

        // setValue is synchronous, so observers see true before the fetch starts.
        mutableLoading.setValue(true)

        launch {
            // A missing method or id skips the fetch and leaves history unchanged. A non-success
            // result posts null.
            paymentMethod?.paymentMethodId?.let {
                val result = getAccountMovementsUseCase.getAccountMovements(it)
                mutableHistory.postValue((result as? Result.Success)?.data)
            }

            mutableLoading.postValue(false)
        }
    }

    fun saveState(outState: Bundle) {
        outState.putParcelable("payment_method", paymentMethod)
    }

    override fun recordError(throwable: Throwable) {
        super.recordError(throwable)

        // Loading is also cleared when an error is recorded, so observers do not stay in the
        // loading state.
        mutableLoading.postValue(false)
    }

}
