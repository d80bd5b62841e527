package app.replenish

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.payment2.ReplenishmentInfo
import app.result.Result
import com.priravik.priravik.feature.core.BaseViewModel
import kotlinx.coroutines.launch
import payment.AcquiringAddPayUseCase
import payment.GetReplenishmentInfoUseCase
import webview.WebViewDataset
import java.util.UUID

/**
 * The top-up panel: loads what the account may be topped up with, and for an entered amount asks
 * for a payment page, opened inside the app or outside as the server says.
 */
@HiltViewModel
class ReplenishViewModel @Inject constructor(
    private val getReplenishmentInfoUseCase: GetReplenishmentInfoUseCase,
    private val acquiringAddPayUseCase: AcquiringAddPayUseCase,
) : BaseViewModel() {

    private val replenishInfoMutable = MutableLiveData<ReplenishmentInfo?>()
    private val openWebViewMutable = MutableLiveData<WebViewDataset>()
    private val openUrlMutable = MutableLiveData<String>()
    private val messageMutable = MutableLiveData<String>()
    private val closeEventMutable = MutableLiveData<Boolean>()

    fun getReplenishInfo(): LiveData<ReplenishmentInfo?> = replenishInfoMutable

    fun getOpenWebView(): LiveData<WebViewDataset> = openWebViewMutable

    fun getOpenUrl(): LiveData<String> = openUrlMutable

    fun getMessage(): LiveData<String> = messageMutable

    /**
     * true once the payment page is opened, false when the panel has nothing to show.
     */
    fun getCloseEvent(): LiveData<Boolean> = closeEventMutable

    fun loadReplenishInfo() {
        launch {
            when (val result = getReplenishmentInfoUseCase.getReplenishmentInfo()) {
                is Result.Success -> replenishInfoMutable.postValue(result.data)
                else -> closeEventMutable.postValue(false)
            }
        }
    }

    /**
     * A blank amount sends nothing. Every request carries a new guid, so a repeated tap is a new
     * payment rather than a resend.
     */
    fun onReplenishClick(amount: String?) {
        val sum = amount?.takeIf { it.isNotBlank() } ?: return
        launch {
            when (val result = acquiringAddPayUseCase.addPay(sum, UUID.randomUUID().toString())) {
                is Result.Success -> {
                    val info = result.data
                    when {
                        info.errorMessage.isNotBlank() -> messageMutable.postValue(info.errorMessage)
                        info.formUrl.isBlank() -> Unit
                        info.inside -> {
                            openWebViewMutable.postValue(WebViewDataset(info.formUrl, postParams = info.postParameter))
                            closeEventMutable.postValue(true)
                        }
                        else -> {
                            openUrlMutable.postValue(info.formUrl)
                            closeEventMutable.postValue(true)
                        }
                    }
                }

                is Result.Failure -> result.exception?.message?.let { messageMutable.postValue(it) }
                else -> Unit
            }
        }
    }
}
