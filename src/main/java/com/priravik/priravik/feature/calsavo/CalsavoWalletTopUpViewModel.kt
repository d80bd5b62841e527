/*
 * Loads the available top-up methods through an injected use case and exposes them, together with
 * a busy flag, as read-only LiveData for a screen to observe.
 */
package com.priravik.priravik.feature.calsavo

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.calsavo.TopUpMethod
import com.priravik.priravik.feature.core.BaseViewModel
import calsavo.GetCalsavoTopUpMethodsUseCase
import kotlinx.coroutines.launch

@HiltViewModel
class CalsavoWalletTopUpViewModel @Inject constructor(
    private val getCalsavoTopUpMethodsUseCase: GetCalsavoTopUpMethodsUseCase
) : BaseViewModel() {

    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = _loading

    private val _types = MutableLiveData<List<TopUpMethod>>()
    val types: LiveData<List<TopUpMethod>> = _types

    fun init() {
        // This uses value, so init must be called on the main thread; the later updates use
        // postValue, which LiveData accepts from any thread.
        _loading.value = true
        launch {
            val result = getCalsavoTopUpMethodsUseCase()
            _types.postValue(result)
            _loading.postValue(false)
        }
    }
}
