/*
 * Contract for speed-up tracking; trackSearch takes the saved-state bundle that holds the speed-up
 * response.
 */
package app.analytics5

import android.os.Bundle
import com.priravik.priravik.feature.trip.speedup.SpeedUpMode

interface SpeedUpTracker {
    fun trackSearch(savedInstanceState: Bundle?)
    fun trackSpeedTap(mode: SpeedUpMode, amount: Double?)
}
