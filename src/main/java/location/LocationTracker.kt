/*
 * Declares a suspending location tracker whose start and stop calls report failure as a nullable
 * LocationError, and whose lookups return a nullable Location.
 */
package location

import android.location.Location

interface LocationTracker {

    val state: TrackingState

    suspend fun startUpdates(listener: LocationListener2): LocationError?
    suspend fun stop(): LocationError?

    suspend fun start(): LocationError?

    suspend fun getLocationWithTimeout(mil: Long): Location?

    suspend fun shouldRetry(error: LocationError?): Boolean

    suspend fun getLastLocation(): Location?
}
