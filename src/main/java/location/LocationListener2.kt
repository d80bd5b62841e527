/*
 * Callback receiving tracking state changes and each new location fix.
 */
package location

import android.location.Location

interface LocationListener2 {
    fun onStateChanged(state: TrackingState)
    fun onLocationUpdated(location: Location)
}
