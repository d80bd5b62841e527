package app.location2

import android.location.Location
import location.LocationError

interface LocationCenter {
    val cachedLocation: Location?

    suspend fun awaitLocation(): Location?
    suspend fun awaitLocation(timeoutMillis: Long): Location?
    suspend fun checkLocation(): LocationError?

    fun register(listener: LocationStateListener)
    fun unregister(listener: LocationStateListener)

    suspend fun handleError(error: LocationError?): Boolean

    suspend fun checkServices(): LocationError?
    suspend fun checkPermissions(): LocationError?
    suspend fun isEnabled(): Boolean

    /**
     * FirstLocationReceiver checks this before register and unregister, so it never registers
     * twice.
     */
    fun isRegistered(listener: LocationStateListener): Boolean
}
