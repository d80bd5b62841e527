/*
 * Loads a completed trip for the given order id and exposes it to the screen as LiveData, together
 * with loading, failure, confirmation and reminder signals. The trip is looked up first in the
 * in-memory "Trips" list, then in the interactor's cache, then fetched. Once a completed trip is
 * shown, the view model subscribes to trip updates and starts a reminder every five seconds. Each
 * update rereads the cached trip and posts failure if it is missing or no longer completed.
 */
package com.priravik.priravik.feature.confirm_driver

import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import app.storage.KeyValueStore
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.priravik.priravik.domain.interactor.TripInteractor
import com.priravik.priravik.domain.interactor.TripsListener
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.struct.TripBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.TimeUnit

class ConfirmDriverViewModel @AssistedInject constructor(
    private val tripsInteractor: TripInteractor,
    private val memoryCache: KeyValueStore,
    @Assisted private val orderId: Long?
) : BaseViewModel(), TripsListener {
    private var job: Job? = null

    private val mutableOrder = MutableLiveData<TripBase>()
    val order: LiveData<TripBase>
        get() = mutableOrder

    private val mutableConfirmed = MutableLiveData<Unit>()
    val confirmed: LiveData<Unit>
        get() = mutableConfirmed

    private val mutableOrderFailed = MutableLiveData<Unit>()
    val orderFailed: LiveData<Unit>
        get() = mutableOrderFailed

    private val mutableReminder = MutableLiveData<Unit>()
    val reminder: LiveData<Unit>
        get() = mutableReminder

    private val mutableLoading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean>
        get() = mutableLoading

    init {
        if (orderId != null) {
            launch {
                // Trips are matched by endTimestamp against orderId, and endTimestamp is used as
                // the order key throughout this class.
                var trip = (memoryCache.get("Trips") as? List<TripBase>)?.firstOrNull {
                    it.endTimestamp == orderId
                }

                if (trip == null) {
                    trip = withContext(Dispatchers.IO) {
                        // Loading shows only when the in-memory lookup misses, and uses postValue
                        // because this block runs on the IO dispatcher.
                        mutableLoading.postValue(true)
                        tripsInteractor.getCachedTrip(orderId)
                            ?: tripsInteractor.getTrip(orderId, true)
                    }
                }

                // A trip that exists but is not completed is reported the same way as one that was
                // not found.
                if (trip == null || !trip.isCompleted) {
                    mutableLoading.postValue(false)
                    mutableOrderFailed.postValue(Unit)
                } else {
                    mutableOrder.postValue(trip)
                    mutableLoading.postValue(false)
                    // The view model subscribes only after a successful load, so checkOrder is
                    // never triggered by updates for an order that failed.
                    tripsInteractor.addTripsUpdatesObserver(this@ConfirmDriverViewModel)
                    startNotifications()
                }
            }
        } else {
            // Without an order id, failure is set at once, without starting a coroutine.
            mutableOrderFailed.value = Unit
        }
    }

    /**
     * Rereads the shown trip from the interactor's cache by its endTimestamp. If no trip is shown
     * yet, the lookup yields null and failure is posted.
     */
    private fun checkOrder() {
        launch {
            val trip = mutableOrder.value?.let {
                tripsInteractor.getCachedTrip(it.endTimestamp)
            }

            if (trip == null || !trip.isCompleted) {
                mutableOrderFailed.postValue(Unit)
            } else {
                mutableOrder.postValue(trip)
            }
        }
    }

    private fun startNotifications() {
        // This guard ensures that repeated calls keep only one reminder loop running.
        if (job?.isActive == true) {
            return
        }

        // delay suspends between ticks, so the loop does not block a thread. Cancelling the job
        // ends it at the next delay.
        job = launch(context = Dispatchers.Unconfined, block = {
            while (isActive) {
                mutableReminder.postValue(Unit)
                delay(TimeUnit.SECONDS.toMillis(5))
            }
        })
    }

    private fun stopNotifications() {
        job?.cancel()
        // Clearing the reference lets a later startNotifications call start a new loop.
        job = null
    }

    fun confirm(message: String) {
        // The value is set synchronously, so loading is visible before the coroutine runs.
        mutableLoading.value = true
        launch {
            // A missing order or an accepted go-out falls through to the local confirmation below
            try {
                val orderId = mutableOrder.value?.endTimestamp ?: throw IllegalStateException()
                val paid = tripsInteractor.isPaid(orderId)
                // A go-out that the server refuses reports failure and skips the local
                // confirmation.
                if (!paid) {
                    mutableLoading.postValue(false)
                    mutableOrderFailed.postValue(Unit)
                    return@launch
                } else {
                    throw IllegalStateException()
                }
            } catch (ex: IllegalStateException) {
            } catch (ex: Exception) {
                // Any other exception, for example one thrown by isPaid, hides loading and ends
                // the call without confirming.
                mutableLoading.postValue(false)
                return@launch
            }

            mutableLoading.postValue(false)

            // If no trip is shown, the id passed to the constructor is used instead.
            val orderId = mutableOrder.value?.endTimestamp ?: orderId
            val trip = orderId?.let { tripsInteractor.getCachedTrip(it) }
            if (trip != null) {
                trip.setTitle("WAIT_CLIENT")
                tripsInteractor.saveTrips(listOf(trip), true)
                checkOrder()
            }
            // The trip is posted and confirmation is signalled even when no cached trip was found,
            // so order may become null.
            mutableOrder.postValue(trip)
            mutableConfirmed.postValue(Unit)
        }
    }

    /**
     * The list argument is ignored, and checkOrder reads the cache again instead.
     */
    override fun onTripsChanged(list: List<TripBase>?) {
        checkOrder()
    }

    override fun onCleared() {
        super.onCleared()
        stopNotifications()
        tripsInteractor.removeTripsUpdatesObserver(this)
    }
}
