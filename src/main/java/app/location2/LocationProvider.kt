/*
 * Contract for a source that keeps the latest location, pushes it to LocationListener2 callbacks
 * and accepts locations from outside.
 */
package app.location2

import android.location.Location

interface LocationProvider {
    val lastLocation: Location?
    fun addListener(listener: LocationListener2): Boolean
    fun removeListener(listener: LocationListener2)
    fun setLocation(location: Location?): Boolean
    interface LocationListener2 {
        fun onLocation(location: Location)
    }
}
