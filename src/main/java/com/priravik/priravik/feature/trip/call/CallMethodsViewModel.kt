package com.priravik.priravik.feature.trip.call

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.domain.CallContact
import app.result.Result
import app.trip.usecase.GetCallContactsUseCase
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.feature.voip.VoIpConnection
import kotlinx.coroutines.launch

/**
 * Loads the call contacts of a ride for CallMethodsPanel: the progress banner shows while loading,
 * the contacts arrive with the animate and ticket-row flags, a failure arrives as the place message.
 */
@HiltViewModel
class CallMethodsViewModel @Inject constructor(
    private val getCallContactsUseCase: GetCallContactsUseCase,
    private val voIpConnection: VoIpConnection,
) : BaseViewModel() {

    private val bannerVisibleLive = MutableLiveData<Boolean?>()
    private val placeLive = MutableLiveData<String?>()
    private val methodsStateLive = MutableLiveData<Triple<List<CallContact?>, Boolean, Boolean>>()

    fun bannerVisible(): LiveData<Boolean?> = bannerVisibleLive

    fun place(): LiveData<String?> = placeLive

    fun methodsState(): LiveData<Triple<List<CallContact?>, Boolean, Boolean>> = methodsStateLive

    /**
     * A ride id of -1 (no ride) fails like any other unknown ride; the place is the contacts'
     * call point ("chat", "feedback"). The server offers the internet call while the SIP account
     * is registered.
     */
    fun loadMethods(rideId: Long, simCount: Int, place: String?, forFeedback: Boolean) {
        bannerVisibleLive.value = true
        launch {
            val result = getCallContactsUseCase(rideId.takeIf { it != -1L }, voIpConnection.isConnected(), simCount, place.orEmpty())
            bannerVisibleLive.value = false
            when (result) {
                is Result.Success -> methodsStateLive.value = Triple(result.data, true, forFeedback)
                is Result.Failure -> placeLive.value = result.exception?.message
                else -> Unit
            }
        }
    }
}
