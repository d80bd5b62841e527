package app.platform

import android.location.Location
import android.os.SystemClock

object LocationUtils {
    // Age of the location fix in milliseconds, measured on the elapsed-realtime clock
    fun getLocationAgeMillis(location: Location?) =
        when (location) {
            // With no location, the age is zero, the same as a fresh fix.
            null -> 0L
            else -> SystemClock.elapsedRealtime() - location.elapsedRealtimeNanos / 1000 / 1000
        }
}
