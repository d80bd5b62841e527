/*
 * Resolves one ride id from the launching intent, loads that ride's order status and exposes it to
 * the chat screen through LiveData, or tells the screen to close. The id comes from a deep link's
 * "id" parameter, read only when the user is authorized, or from a "ride_id" extra, and -1 marks a
 * missing or unusable id. Lookup tries the in-memory "Trips" list first, then the interactor's
 * cached trip, then a fetch. Once a trip is found, the view model registers as a trips listener,
 * re-reads the cached trip on each change, and unregisters in onCleared.
 */
package com.priravik.priravik.feature.chat

import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.chat.usecase.CallToUseCase
import app.dto6.OrderStatus
import app.logging.logDebugWithSimpleName
import app.storage.KeyValueStore
import app.usecase2.IsUserAuthorizedUseCase
import com.priravik.priravik.domain.interactor.TripInteractor
import com.priravik.priravik.domain.interactor.TripsListener
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.struct.TripBase
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import orderui.mapToCourierOrders
import ui.widgets.ObservableLiveData

class ChatViewModel @AssistedInject constructor(
    private val callToUseCase: CallToUseCase,
    private val tripsInteractor: TripInteractor,
    isUserAuthorizedUseCase: IsUserAuthorizedUseCase,
    memoryCache: KeyValueStore,
    @Assisted private val intent: Intent
) : BaseViewModel(), TripsListener {

    /**
     * Holds the refresh started by onTripsChanged, so a newer change cancels a refresh that is
     * still running.
     */
    private var updateJob: Job? = null

    private val mutableFinish = MutableLiveData<Boolean>()
    val closeEvent: LiveData<Boolean> = mutableFinish

    private val mutableTrip = MutableLiveData<OrderStatus>()
    val orderStatus: LiveData<OrderStatus> = mutableTrip

    private val mutableRideId = ObservableLiveData<Long>()
    val callMethodsEvent: LiveData<Long> = mutableRideId

    private val mutableCallResult = ObservableLiveData<String>()
    val messageEvent: LiveData<String> = mutableCallResult

    /**
     * This is -1 when no valid id could be read; init and onTripsChanged close the screen on -1.
     */
    private val rideIdValue: Long

    init {
        val data = intent.data
        // A deep link carries the ride id in its "id" query parameter
        rideIdValue = if (data != null) {
            if (isUserAuthorizedUseCase.invoke() && data.queryParameterNames.contains("id")) {
                // A non-numeric value also yields -1, for example id=abc.
                data.getQueryParameter("id")?.toLongOrNull() ?: -1L
            } else -1L
        } else intent.getLongExtra("ride_id", -1L)

        val list = (memoryCache["Trips"] as? List<TripBase?>).mapToCourierOrders()
        // Search in cached trips
        val trip = list?.firstOrNull { it.endTimestamp == rideIdValue }
        if (trip != null) {
            // found
            publishTrip(trip)
            tripsInteractor.addTripsUpdatesObserver(this)
        } else {
            if (rideIdValue == -1L) {
               mutableFinish.value = true

            } else {
                launch(Dispatchers.Default) {
                    // Tries the interactor's cache first, then calls getTrip with true; a result
                    // that is not an OrderStatus closes the screen.
                    val cachedTrip = tripsInteractor.getCachedTrip(rideIdValue) ?: tripsInteractor.getTrip(rideIdValue, true)
                    val orderStatus = runCatching { cachedTrip as? OrderStatus }.getOrNull()
                    if (orderStatus != null) {
                        publishTrip(orderStatus)
                        tripsInteractor.addTripsUpdatesObserver(this@ChatViewModel)
                    } else {
                        mutableFinish.postValue(true)
                    }
                }
            }
        }
    }

    private fun publishTrip(orderStatus: OrderStatus?) {
        // Only statuses with isFeatureTwoActive are shown; null or any other status closes the
        // screen. postValue lets this run from the background coroutines.
        if (orderStatus != null && orderStatus.isFeatureTwoActive()) {
            mutableTrip.postValue(orderStatus)
        } else mutableFinish.postValue(true)
    }

    fun selectCallMethod(typeContact: String, typeMethod: String) {
        launch(Dispatchers.Default) {
            val result = callToUseCase(rideIdValue, typeContact, typeMethod)
            mutableCallResult.postValue(result)
        }
    }

    /**
     * Pushes the ride id so observers of callMethodsEvent can react; the returned Boolean is
     * always true.
     */
    fun emitRideId(): Boolean {
        mutableRideId.value = rideIdValue
        return true
    }

    // TripsListener
    override fun onTripsChanged(list: List<TripBase>?) {
        if (rideIdValue == -1L) {
            mutableFinish.value = true
        } else {
            logDebugWithSimpleName("onUpdatedTrips()")
            updateJob?.cancel()
            updateJob = launch(Dispatchers.Default) {
                val cachedTrip = tripsInteractor.getCachedTrip(rideIdValue)
                val orderStatus = runCatching { cachedTrip as? OrderStatus }.getOrNull()
                publishTrip(orderStatus)
            }
        }
    }

    /**
     * Pairs with the addTripsUpdatesObserver calls made in init.
     */
    override fun onCleared() {
        tripsInteractor.removeTripsUpdatesObserver(this)
    }
}
