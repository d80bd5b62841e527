/*
 * Coordinates location tracking for a set of registered listeners on top of a LocationTracker
 * fetched through a Provider on each use. start and stop run under a Mutex, ask the tracker to
 * begin or end updates, set the volatile state and notify every listener of the outcome. The
 * center hands itself to the tracker as a LocationListener2, so tracker state changes arm or
 * cancel a delayed check job, and location updates are forwarded to listeners. Updates may first
 * be delayed or replaced by options.fakeLocation. The last real fix is kept in lastLocation, which
 * getCachedLocation returns unless caching is disabled.
 */
package app.location2

import android.content.Context
import javax.inject.Inject
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.provider.Settings
import androidx.core.location.LocationManagerCompat
import java.util.ArrayList
import java.util.concurrent.CancellationException
import java.util.concurrent.CopyOnWriteArrayList
import javax.inject.Provider
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import location.LocationError
import location.LocationListener2
import location.LocationTracker
import location.TrackingState

class LocationCenterImpl @Inject constructor(
    private val context: Context,
    private val scope: CoroutineScope,
    private val provider: Provider<LocationTracker>,
    private val options: LocationCenterOptions,
) : LocationCenter, LocationListener2 {
    /**
     * Written only inside start and stop under the mutex; volatile so that isStarted, which the
     * check job and auto-stop coroutine call from other threads, sees the latest value.
     */
    @Volatile
    private var state = LocationCenterState.STOPPED
    private val mutex = Mutex()
    /**
     * Copy-on-write lets the forEach loops in start, stop and onLocationUpdated iterate a snapshot
     * while register or unregister change the list.
     */
    private val listeners = CopyOnWriteArrayList(ArrayList<LocationStateListener>())
    /**
     * At most one pending check is kept; scheduling a new one cancels the previous one first.
     */
    private var locationJob: Job? = null
    /**
     * Used only by the check job; getCurrentLocation's parameter of the same name shadows it.
     */
    private val timeoutMillis = 10_000L

    @Volatile
    private var lastLocation: Location? = null
    override suspend fun isStarted(): Boolean {
        return runCatching {
            state == LocationCenterState.STARTED
        }.getOrDefault(false)
    }

    override suspend fun getCurrentLocation(timeoutMillis: Long): Location? {
        val result = runCatching {
            // The tracker's result is stored in lastLocation before fakeLocation can replace the
            // returned value, so the cache holds the real fix.
            provider.get().getLocationWithTimeout(timeoutMillis).apply {
                lastLocation = this
            }.let {
                options.fakeLocation?.invoke() ?: it
            }
        }
        // Other failures become null, but cancellation is rethrown so the calling coroutine's
        // cancellation is not swallowed.
        if (result.exceptionOrNull() is CancellationException) {
            throw result.exceptionOrNull() as CancellationException
        }
        return result.getOrNull()
    }

    override suspend fun getLastKnownLocation(): Location? {
        return runCatching {
            // With caching disabled the tracker is not queried at all.
            if (options.isLocationCachingDisabled?.invoke() == true) {
                null
            } else {
                provider.get().getLastLocation().apply {
                    lastLocation = this
                }.let {
                    options.fakeLocation?.invoke() ?: it
                }
            }
        }.getOrNull()
    }

    private fun cancelCheckTask() {
        locationJob?.cancel()
        locationJob = null
    }

    // Stops the center if the tracker is still stopped once the timeout has passed.
    private fun scheduleCheckProviderTask() {
        cancelCheckTask()
        // The job waits 10 000 ms and then stops the center only if it is still started and the
        // tracker reports STOPPED; exceptions are printed by the handler.
        locationJob = scope.launch(ScheduleCheckExceptionHandler()) {
            delay(timeoutMillis)
            if (isStarted() && provider.get().state == TrackingState.STOPPED) {
                stop()
            }
        }
    }

    override fun onStateChanged(state: TrackingState) {
        // Every non-STARTED state restarts the 10 s timer, so the center stops only after 10 s
        // with no STARTED notification in between.
        if (state != TrackingState.STARTED) {
            scheduleCheckProviderTask()
        } else {
            cancelCheckTask()
        }
    }

    /**
     * Synchronized with register and unregister so contains-then-add stays atomic and the same
     * listener is never added twice.
     */
    @Synchronized
    override fun isRegistered(listener: LocationStateListener): Boolean {
        return runCatching {
            listeners.contains(listener)
        }.getOrDefault(false)
    }

    @Synchronized
    override fun unregister(listener: LocationStateListener) {
        runCatching {
            listeners.remove(listener)
            // stop is suspending, so it is launched in the scope; the empty check happens before
            // launch, so a listener registered before the coroutine runs does not prevent the
            // stop.
            if (options.autoStopWhenUnsubscribe && listeners.isEmpty()) {
                scope.launch {
                    if (isStarted()) {
                        stop()
                    }
                }
            }
        }
    }

    @Synchronized
    override fun register(listener: LocationStateListener) {
        runCatching {
            if (!listeners.contains(listener)) {
                listeners.add(listener)
            }
        }
    }

    /**
     * Returns whatever the tracker's start reports, or wraps a thrown exception as a
     * LocationError.
     */
    override suspend fun check(): LocationError? {
        return runCatching {
            provider.get().start()
        }.getOrElse {
            LocationError(it, null)
        }
    }

    override suspend fun canResolve(error: LocationError?): Boolean {
        return runCatching {
            provider.get().shouldRetry(error)
        }.getOrDefault(false)
    }

    override suspend fun start(): LocationError? {
        mutex.withLock {
            return runCatching {
                when {
                    // The no-subscriber check comes first: starting with zero listeners returns an
                    // error without touching the tracker, even when already started.
                    listeners.isEmpty() -> LocationError(Exception("${LocationCenterConstants.TAG}: no subscribers"), null)
                    isStarted() -> LocationError(Exception("${LocationCenterConstants.TAG}: already started"), null)
                    else -> {
                        // A non-null error from startUpdates leaves the center STOPPED and is
                        // passed to every listener; null means success.
                        provider.get().startUpdates(this)?.also { error ->
                            state = LocationCenterState.STOPPED
                            listeners.forEach {
                                it.onStateChanged(state, error)
                            }
                        } ?: kotlin.run {
                            state = LocationCenterState.STARTED
                            listeners.forEach {
                                it.onStateChanged(state)
                            }
                            null
                        }
                    }
                }
            }.getOrElse {
                // A thrown exception is also reported to listeners with the STOPPED state.
                LocationError(it, null).also { error ->
                    state = LocationCenterState.STOPPED
                    listeners.forEach {
                        it.onStateChanged(state, error)
                    }
                }
            }
        }
    }

    override suspend fun stop(): LocationError? {
        mutex.withLock {
            return runCatching {
                when {
                    !isStarted() -> LocationError(Exception("${LocationCenterConstants.TAG}: already stopped"), null)
                    else -> {
                        // If the tracker's stop throws, state stays STARTED and listeners are not
                        // notified; only the error is returned.
                        provider.get().stop()
                        state = LocationCenterState.STOPPED
                        listeners.forEach {
                            it.onStateChanged(state)
                        }
                        null
                    }
                }
            }.getOrElse {
                LocationError(it, null)
            }
        }
    }

    /**
     * Whether the device's location services are switched on; false when that cannot be read.
     */
    override suspend fun isLocationEnabled(): Boolean = runCatching {
        // The safe cast yields null when the service is unavailable, which gives false.
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        manager != null && LocationManagerCompat.isLocationEnabled(manager)
    }.getOrDefault(false)

    /**
     * Opens the system location settings so the user can switch location on.
     */
    override suspend fun requestLocationEnabling() {
        runCatching {
            // NEW_TASK is added because the context need not be an Activity; a failure to start
            // the activity is ignored.
            context.startActivity(
                Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }

    @Synchronized
    override fun getCachedLocation(): Location? {
        return runCatching {
            if (options.isLocationCachingDisabled?.invoke() == true) {
                null
            } else {
                // A fake location takes precedence over the cached one.
                options.fakeLocation?.invoke() ?: lastLocation
            }
        }.getOrNull()
    }

    @Synchronized
    override fun clearLocation() {
        lastLocation = null
    }

    override fun onLocationUpdated(location: Location) {
        scope.launch(StackTracePrintingHandler()) {
            // A null or non-positive delay forwards the update immediately.
            options.updateDelay?.invoke()?.also {
                if (it > 0L) {
                    delay(it)
                }
            }
            lastLocation = location
            listeners.forEach {
                // fakeLocation is invoked once per listener, inside the loop.
                val target = options.fakeLocation?.invoke() ?: location
                it.onLocationUpdated(target)
            }
        }
    }
}

/**
 * Prints the stack trace of a failure in a location-forwarding coroutine instead of passing it on.
 */
private class StackTracePrintingHandler(): AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    override fun handleException(
        context: CoroutineContext,
        exception: Throwable
    ) {
        exception.printStackTrace()
    }

}

/**
 * Prints the stack trace of a failure in the delayed check job instead of passing it on.
 */
private class ScheduleCheckExceptionHandler(): AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    override fun handleException(
        context: CoroutineContext,
        exception: Throwable
    ) {
        exception.printStackTrace()
    }

}
