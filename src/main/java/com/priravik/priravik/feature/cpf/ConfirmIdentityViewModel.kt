/*
 * Requests a card binding. When the request yields a non-blank form URL, it posts a WebViewDataset
 * with that URL, a localized title and the POST parameters for a web view to open. A failure or a
 * blank URL posts nothing, so bindingState keeps its old value. addBankCard is suspend, so the
 * caller supplies the coroutine.
 */
package com.priravik.priravik.feature.cpf

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import androidx.lifecycle.LiveData
import com.priravik.priravik.feature.core.BaseViewModel
import ui.widgets.ObservableLiveData
import payment.AlfaCreateBindingUseCase
import app.res.StringIds
import app.result.Result
import core.stringmanager.StringManager
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import webview.WebViewDataset

@HiltViewModel
class ConfirmIdentityViewModel @Inject constructor(
    private val stringManager: StringManager,
    private val alfaCreateBindingUseCase: AlfaCreateBindingUseCase
) : BaseViewModel() {
    private val bindingData = ObservableLiveData<WebViewDataset>()
    val bindingState: LiveData<WebViewDataset> = bindingData

    suspend fun addBankCard() {
        val result = alfaCreateBindingUseCase.createAlfaBinding()

        val bindingData = (result as? Result.Success)?.data
        val postUrl = bindingData?.formUrl ?: ""
        if (result is Result.Success && postUrl.isNotBlank()) {
            // Resource and Remote results give the title text; any other result leaves the title
            // empty.
            val title = when (val titleResult = stringManager.resolve(StringRequest.ResourceId(StringIds.addBankCardTitle))) {
                is StringResult.Resource -> titleResult.value
                is StringResult.Remote -> titleResult.value.toString()
                else -> ""
            }

            val postParams = bindingData?.postParameter ?: ""

            // this. is needed because the local bindingData shadows the field.
            this.bindingData.postValue(
                WebViewDataset(
                    url = postUrl,
                    customTitle = title,
                    postParams = postParams
                )
            )
        }
    }
}
