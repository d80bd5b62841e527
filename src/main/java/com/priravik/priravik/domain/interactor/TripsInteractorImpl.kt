package com.priravik.priravik.domain.interactor

import app.debug.DebugKey
import com.priravik.priravik.struct.TripBase
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Only one refresh timer is kept: every rescheduling cancels tripsUpdatesJob before replacing it.
 */
class TripsInteractorImpl : TripsInteractor {

    inner class TripsUpdatesRunnable : Runnable {

        override fun run() {
            // On a failed refresh the next update is still scheduled
            val handler = CoroutineExceptionHandler { _, _ ->
                if (updatesStarted) {
                    tripsUpdatesJob?.cancel()
                    tripsUpdatesJob = GlobalScope.launch {
                        val seconds =
                            debugManager.get(DebugKey.RefreshPeriodSeconds) ?: DEFAULT_DELAY_IN_SECONDS
                        // The period is in seconds, so the default 10 becomes delay(10_000) ms.
                        delay(seconds * 1000)
                        run()
                    }
                }
            }
            // A refresh either succeeds and schedules below, or throws and the handler schedules.
            // The loop goes on only while updatesStarted stays true.
            GlobalScope.launch(Dispatchers.Default + handler) {
                refreshTrips(true)
                if (updatesStarted) {
                    tripsUpdatesJob?.cancel()
                    tripsUpdatesJob = launch(Dispatchers.Default) {
                        val seconds = debugManager.get(DebugKey.RefreshPeriodSeconds)
                            ?: DEFAULT_DELAY_IN_SECONDS
                        delay(seconds * 1000)
                        run()
                    }
                }
            }
        }

    }

    suspend fun getTrip(id: Long, cached: Boolean): TripBase? {
        // With cached false this reads the stored trip. Only the true branch queries the server.
        return if (!cached) {
            getCachedTrip(id)
        } else {
            val online = networkManager.isOnline()
            val tripsResponse = serverApi.getDriver(getTripsLastModified())
            val trip = if (tripsResponse != null && tripsResponse.success) {
                sendPoll(tripsResponse.lastChanges)
                // An order matches by id. Otherwise a shared intercity order matches by
                // endTimestamp. The last match wins.
                tripsResponse.orders?.findLast { it.id == id }
                    ?: tripsResponse.sharedIntercityOrders?.findLast { it.endTimestamp == id }
            } else {
                null
            }
            if (trip != null) {
                saveTrips(listOf(trip), true)
            } else if (online) {
                deleteTripFromRepositoryOf(id)
            }
            (trip as TripBase?)?.also {
                tryToChangeTripOf(it)
            }
        }
    }

    private suspend fun renameOnServer(id: Long, name: String) {
        serverApi.renameTrip(id, name)
    }

    private companion object {
        const val DEFAULT_DELAY_IN_SECONDS = 10L
    }

    class NotifyExceptionHandler(key: CoroutineExceptionHandler.Key) :
        AbstractCoroutineContextElement(key),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
        }
    }

    class ErrorExceptionHandler(key: CoroutineExceptionHandler.Key) :
        AbstractCoroutineContextElement(key),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
        }
    }
}
