/*
 * Tracks device location through the platform LocationManager, offering one-shot reads (last known
 * or current fix) and continuous updates forwarded to a LocationListener2. startUpdates stores the
 * listener, checks the manager and fine-location permission through start, picks a provider and
 * registers this object for platform callbacks, and stop unregisters it. The platform callbacks
 * drop empty fixes and move the shared TrackingState between STARTED and SUSPENDED when the active
 * provider is disabled or re-enabled. Every state change goes through setState, which notifies the
 * current listener only when the value actually changes.
 */
package location.provider

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.CancellationSignal
import app.platform.SystemUtils
import com.priravik.tools.extension.isPermissionGranted
import java.util.concurrent.CancellationException
import java.util.function.Consumer
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import location.LocationError
import location.LocationListener2
import location.LocationTracker
import location.TrackingState
import kotlinx.coroutines.withTimeoutOrNull

/**
 * minTime is in milliseconds and minDistance in meters, and both are passed unchanged to
 * requestLocationUpdates.
 */
class LocationManagerProvider(
    private val context: Context,
    private val minTime: Long = 5000,
    private val minDistance: Float = 5f,
) : LocationTracker, LocationListener {

    private var listener: LocationListener2? = null

    private val name: String = "LocationManagerProvider"
    override var state: TrackingState = TrackingState.STOPPED
    private val locationManagerLazy = lazy { fetchLocationManager() }
    /**
     * Holds the provider chosen by the last startUpdates that got past its checks; enable and
     * disable callbacks for any other provider are ignored.
     */
    @Volatile
    private var activeProvider: String? = null
    /**
     * Recomputed on every read: network is preferred when both providers are enabled, GPS is used
     * otherwise, and null means neither is enabled.
     */
    private val providerName: String?
        get() = when {
            SystemUtils.isLocationProviderEnabled(context, LocationManager.NETWORK_PROVIDER) -> LocationManager.NETWORK_PROVIDER
            SystemUtils.isLocationProviderEnabled(context, LocationManager.GPS_PROVIDER) -> LocationManager.GPS_PROVIDER
            else -> null
        }
    private val initialProviderName: String? = providerName

    private val locationManager: LocationManager?
        get() = locationManagerLazy.value

    /**
     * A fix at exactly 0,0 with zero bearing counts as empty just like null, and is dropped by
     * getLastLocation and onLocationChanged.
     */
    private val Location?.isEmpty: Boolean
        get() = this == null || (latitude == 0.0 && longitude == 0.0 && bearing == 0f)

    override suspend fun getLastLocation(): Location? {
        val provider = providerName
        // Both a usable provider and fine-location permission are required, otherwise null is
        // returned without querying the manager.
        return if (!provider.isNullOrEmpty() && isPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            locationManager?.let { manager ->
                manager.getLastKnownLocation(provider)?.takeIf { !it.isEmpty }
            }
        } else {
            null
        }
    }

    override suspend fun shouldRetry(error: LocationError?): Boolean {
        // This provider never asks for a retry after an error.
        return false
    }

    /**
     * Only checks preconditions; it neither changes state nor registers for updates.
     */
    override suspend fun start(): LocationError? {
        if (locationManager == null) {
            return LocationError(Exception("$name: Could't get LocationManager"), null)
        } else if (!isPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            return LocationError(Exception("$name: No permission"), null)
        }
        return null
    }

    override suspend fun startUpdates(listener: LocationListener2): LocationError? {
        if (state != TrackingState.STOPPED) {
            return LocationError(Exception("$name: Start failed [already started]"), null)
        } else {
            // The listener is stored before any state change so that the STARTED notification
            // reaches it.
            this.listener = listener
        }

        val error = start()
        val provider: String? = providerName
        when {
            error != null -> {
                // State is already STOPPED here, so setState sends no notification.
                setState(TrackingState.STOPPED)
                return error
            }
            provider.isNullOrEmpty() -> {
                setState(TrackingState.STOPPED)
                return LocationError(Exception("$name: Start failed [0]"), null)
            }
            else -> {
                activeProvider = provider
                // State becomes STARTED before updates are requested from the manager.
                locationManager?.let { manager ->
                    setState(TrackingState.STARTED)
                    manager.requestLocationUpdates(provider, minTime, minDistance, this)
                } ?: run {
                    setState(TrackingState.STOPPED)
                    return LocationError(Exception("$name: Start failed [1]"), null)
                }
                return null
            }
        }
    }

    override suspend fun getLocationWithTimeout(timeout: Long): Location? {
        val cancellationSignal = CancellationSignal()

        // Failures other than cancellation end up as a null location
        val locationResult: Result<Location?> = runCatching {
            if (Build.VERSION.SDK_INT >= 30) {
                // A non-positive timeout falls back to 10 seconds: 0 or -5 become 10_000 ms while
                // 3000 stays 3000 ms, and on timeout the block yields null instead of throwing.
                withTimeoutOrNull(timeout.takeIf { it > 0 } ?: 10_000) {
                    suspendCancellableCoroutine { cont ->
                        val provider = providerName
                        if (!provider.isNullOrEmpty() && isPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
                            // The fix is delivered on the main executor, and the signal lets the
                            // pending request be cancelled afterwards.
                            locationManager?.getCurrentLocation(
                                provider,
                                cancellationSignal,
                                context.mainExecutor,
                                Consumer<Location> {
                                    cont.resume(it)
                                },
                            )
                        } else {
                            cont.resume(null)
                        }
                    }
                }
            } else {
                // getCurrentLocation needs API 30, so older devices get the last known location
                // and the timeout is not applied.
                getLastLocation()
            }
        }
        val error = locationResult.exceptionOrNull()
        // Coroutine cancellation also cancels the platform request and is rethrown so the caller
        // still sees the cancellation.
        if (error is CancellationException) {
            cancellationSignal.cancel()
            throw error
        }
        val location = locationResult.getOrNull()
        // A null result, such as after a timeout, cancels the platform request that may still be
        // pending.
        location ?: cancellationSignal.cancel()
        return location
    }

    override suspend fun stop(): LocationError? {
        // Stopping an already stopped tracker returns an error rather than succeeding silently.
        if (state == TrackingState.STOPPED) {
            return LocationError(Exception("$name: Stop failed [already stopped]"), null)
        } else {
            // The listener is cleared first, so the STOPPED transition below is not delivered to
            // it.
            listener = null
            locationManager?.let { manager ->
                setState(TrackingState.STOPPED)
                manager.removeUpdates(this)
            } ?: run {
                setState(TrackingState.STOPPED)
                return LocationError(Exception("$name: Stop failed [0]"), null)
            }
            return null
        }
    }

    override fun onLocationChanged(location: Location) {
        val correctLocation = location.takeIf { !it.isEmpty }

        if (correctLocation != null) {
            listener?.onLocationUpdated(correctLocation)
        }
    }

    override fun onProviderDisabled(provider: String) {
        // Events for providers other than the active one are ignored.
        if (activeProvider.isNullOrEmpty() || activeProvider != provider) return
        // Only a running tracker is suspended; a stopped one stays STOPPED.
        if (state == TrackingState.STARTED) {
            setState(TrackingState.SUSPENDED)
        }
    }

    override fun onProviderEnabled(provider: String) {
        if (activeProvider.isNullOrEmpty() || activeProvider != provider) return
        // Resumes only a tracker suspended by onProviderDisabled, registering again for updates on
        // the same provider.
        if (state == TrackingState.SUSPENDED) {
            setState(TrackingState.STARTED)
            locationManager?.let { manager ->
                setState(TrackingState.STARTED)
                manager.requestLocationUpdates(provider, minTime, minDistance, this)
            }
        }
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
        // Not implemented
    }

    /**
     * The JVM name avoids a signature clash with the generated setter of the overridden state
     * property.
     */
    @JvmName("applyState")
    private fun setState(newState: TrackingState) {
        // Setting the current state again does not re-notify the listener.
        if (state != newState) {
            state = newState
            listener?.onStateChanged(newState)
        }
    }

    private fun fetchLocationManager(): LocationManager? {
        // Resolved once through locationManagerLazy; the nullable cast yields null if no service
        // is returned.
        return context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
    }
}
