/*
 * Callbacks for LocationCenter events; both have empty defaults, so implementers override only
 * what they need.
 */
package app.location2

import android.location.Location

interface LocationStateListener {
    fun onStateChanged(state: LocationCenterState, message: Any? = null) {}

    fun onLocationUpdated(location: Location?) {}
}
