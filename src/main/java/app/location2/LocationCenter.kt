package app.location2

import android.location.Location
import location.LocationError

interface LocationCenter {
    suspend fun isStarted(): Boolean

    suspend fun getCurrentLocation(timeoutMillis: Long): Location?
    suspend fun getLastKnownLocation(): Location?

    /**
     * The last fix seen, or the fake location; null when location caching is disabled.
     */
    fun getCachedLocation(): Location?

    /**
     * Drops the cached fix: until the next fix arrives, getCachedLocation() gives only a fake location.
     */
    fun clearLocation()

    fun register(listener: LocationStateListener)
    fun unregister(listener: LocationStateListener)

    /**
     * FirstLocationReceiver checks this before register and unregister, so it never registers
     * twice.
     */
    fun isRegistered(listener: LocationStateListener): Boolean

    /**
     * Null when location can be used; otherwise the reason it cannot.
     */
    suspend fun check(): LocationError?
    suspend fun canResolve(error: LocationError?): Boolean

    suspend fun start(): LocationError?
    suspend fun stop(): LocationError?

    suspend fun isLocationEnabled(): Boolean
    suspend fun requestLocationEnabling()
}
