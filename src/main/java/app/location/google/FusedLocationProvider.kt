/*
 * Tracks device location through the fused location client, turning its callback and Task APIs
 * into suspend functions. start() checks permission, Play services availability and location
 * settings. startUpdates() runs that check, starts a handler thread and registers this object as
 * the LocationCallback on its looper; stop() quits the thread and unregisters. State moves between
 * STOPPED, STARTED and SUSPENDED only through updateState(), which StartListener and StopListener
 * also call. Every client call except getLocationWithTimeout() is bounded by a 10-second timeout.
 */
package app.location.google

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.os.HandlerThread
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.CurrentLocationRequest
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.priravik.tools.extension.isPermissionGranted
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import location.LocationError
import location.LocationListener2
import location.LocationTracker
import location.TrackingState
import app.availability.GoogleServicesAvailability
import kotlin.coroutines.resume

/**
 * When exceeded, withTimeout throws TimeoutCancellationException to the caller instead of
 * returning a LocationError.
 */
private const val REQUEST_TIMEOUT_MS = 10_000L

internal class FusedLocationProvider(
    private val context: Context,
    private val priority: Int = LocationRequest.PRIORITY_HIGH_ACCURACY,
    private val intervalMillis: Long = 1000L
) : LocationCallback(), LocationTracker {

    /**
     * The client is created on first use and then reused.
     */
    private val lazyClient = lazy { LocationServices.getFusedLocationProviderClient(context) }
    /**
     * start() validates settings against this same request, so the check covers exactly what
     * startUpdates() asks for. Updates need at least 5 m of movement.
     */
    private val locationRequest = LocationRequest.Builder(priority, intervalMillis)
        .setMinUpdateIntervalMillis(-1)
        .setMinUpdateDistanceMeters(5f)
        .setWaitForAccurateLocation(true).build()

    /**
     * Names the handler thread and prefixes every error message, including those built in the
     * listener classes.
     */
    internal val tag = "FusedLocationProvider"

    override var state: TrackingState = TrackingState.STOPPED
        private set
    /**
     * Cleared at the start of startUpdates() and by StopListener, and set only by StartListener
     * after registration succeeds, so onLocationResult forwards nothing in between.
     */
    internal var listener: LocationListener2? = null
    private var handlerThread: HandlerThread? = HandlerThread(tag)

    /**
     * Notifies only on a real change: with state STARTED, passing STARTED does nothing, while
     * passing SUSPENDED stores it and calls onStateChanged(SUSPENDED).
     */
    internal fun updateState(newState: TrackingState) {
        newState
            .takeIf { state != it }
            ?.also { state = newState }
            ?.let { listener?.onStateChanged(it) }
    }

    /**
     * LastLocationListener resumes with the cached fix, or with null if the task fails.
     */
    override suspend fun getLastLocation(): Location? = withTimeout(REQUEST_TIMEOUT_MS) {
        suspendCancellableCoroutine {
            lazyClient.value.lastLocation.addOnCompleteListener(LastLocationListener(it))
        }
    }

    // Checks the location permission, service availability and the device location settings.
    override suspend fun start(): LocationError? = withTimeout(REQUEST_TIMEOUT_MS) {
        // The two prechecks resume at once; otherwise the coroutine waits for
        // LocationSettingsListener.
        suspendCancellableCoroutine {
            when {
                !isPermissionGranted(context, ACCESS_FINE_LOCATION) -> {
                    // Codes [0] and [4] mark which precheck failed; their data is null, so
                    // shouldRetry() returns false for them.
                    it.resume(LocationError(Exception("$tag: Check failed [0]"), null))
                }

                !GoogleServicesAvailability.isAvailable(context) -> {
                    it.resume(LocationError(Exception("$tag: Check failed [4]"), null))
                }

                else -> {
                    LocationServices.getSettingsClient(context)
                        .checkLocationSettings(
                            LocationSettingsRequest.Builder()
                                .addLocationRequest(locationRequest).build()
                        ).addOnCompleteListener(LocationSettingsListener(it, this@FusedLocationProvider))
                }
            }
        }
    }

    /**
     * SUSPENDED counts as running here, so only STOPPED is rejected.
     */
    override suspend fun stop(): LocationError? {
        if (state == TrackingState.STOPPED) {
            return LocationError(Exception("$tag: Stop failed [already stopped]"), null)
        }

        handlerThread?.interrupt()
        // quit() discards messages still queued on the looper, so no late callback runs on it.
        handlerThread?.quit()
        handlerThread = null

        return withTimeout(REQUEST_TIMEOUT_MS) {
            suspendCancellableCoroutine {
                // StopListener marks the provider STOPPED whether or not removal succeeds.
                lazyClient.value.removeLocationUpdates(this@FusedLocationProvider)
                    .addOnCompleteListener(StopListener(this@FusedLocationProvider, it))
            }
        }
    }

    /**
     * A timeoutMs of 0 or less keeps the builder's default duration, and no outer withTimeout
     * applies here.
     */
    override suspend fun getLocationWithTimeout(timeoutMs: Long): Location? {
        return suspendCancellableCoroutine {
            val request = CurrentLocationRequest.Builder().apply {
                if (timeoutMs > 0) setDurationMillis(timeoutMs)
                setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
            }.build()
            lazyClient.value.getCurrentLocation(request, null)
                .addOnCompleteListener(CurrentLocationListener(it))
        }
    }

    /**
     * Errors built with null data always give false here.
     */
    override suspend fun shouldRetry(error: LocationError?): Boolean =
        error?.data is ResolvableApiException

    // Location updates are delivered on a dedicated handler thread.
    @SuppressLint("MissingPermission")
    override suspend fun startUpdates(listener: LocationListener2): LocationError? {
        // SUSPENDED also counts as started, so a second start is refused.
        if (state != TrackingState.STOPPED) {
            return LocationError(Exception("$tag: Start failed [already started]"), null)
        }

        this.listener = null
        val startResult = start()
        // The thread is started before the check result is inspected, then quit if the check
        // failed.
        val thread = HandlerThread(tag).apply { start() }
        handlerThread = thread
        startResult?.let {
            thread.quit(); handlerThread = null
            updateState(TrackingState.STOPPED); return it
        }

        return withTimeout(REQUEST_TIMEOUT_MS) {
            suspendCancellableCoroutine {
                // Callbacks run on the new thread's looper; StartListener sets the listener and
                // STARTED on success, or STOPPED on failure.
                lazyClient.value.requestLocationUpdates(
                    locationRequest,
                    this@FusedLocationProvider,
                    thread.looper
                ).addOnCompleteListener(StartListener(this@FusedLocationProvider, listener, it))
            }
        }
    }

    /**
     * Example: while STARTED, an unavailable report moves to SUSPENDED, and a later available
     * report returns to STARTED; reports while STOPPED are ignored.
     */
    override fun onLocationAvailability(locationAvailability: LocationAvailability) {
        val isAvailable = locationAvailability.isLocationAvailable
        when (state) {
            TrackingState.STOPPED -> Unit
            TrackingState.STARTED -> if (!isAvailable) updateState(TrackingState.SUSPENDED)
            TrackingState.SUSPENDED -> if (isAvailable) updateState(TrackingState.STARTED)
        }
    }

    override fun onLocationResult(locationResult: LocationResult) {
        // Only the newest location of each batch is forwarded.
        locationResult.lastLocation?.also { listener?.onLocationUpdated(it) }
    }

}
