/*
 * Reports trip speed-up events tagged with a trip uid. trackSearch must run first: it reads the
 * trip id from the saved bundle and keeps it. trackSpeedTap then reuses that id for its own uid
 * lookup.
 */
package app.analytics5

import android.os.Bundle
import app.events2.NavigationListener
import app.events2.NavigationRoute
import app.usecase2.TripTitleLookup
import com.priravik.priravik.feature.trip.speedup.SpeedUpMode
import com.priravik.priravik.struct.SpeedUpResponse

class SpeedUpAnalytics(
    private val analytics: NavigationListener,
    private val getTripUidUseCase: TripTitleLookup
) : SpeedUpTracker {
    /**
     * Overwritten by every trackSearch call, and set to null when the bundle or its stored
     * response is missing.
     */
    private var tripId: Long? = null

    override fun trackSearch(savedInstanceState: Bundle?) {
        val response =
            savedInstanceState?.getParcelable<SpeedUpResponse>("extraSpeedUpResponse")
        tripId = response?.tripId
        analytics.onEvent(
            NavigationRoute(
                "tSpeedUpSearch", mapOf("uid" to getTripUidUseCase(tripId))
            )
        )
    }

    /**
     * amount is sent through Double.toString, so 50 becomes "50.0", and null becomes "".
     * speed_type is the enum constant's name.
     */
    override fun trackSpeedTap(mode: SpeedUpMode, amount: Double?) {
        analytics.onEvent(
            NavigationRoute(
                "bSpeedTap", mapOf(
                    "speed_type" to mode.name,
                    "add_sum" to (amount?.toString() ?: ""),
                    "uid" to getTripUidUseCase(tripId)
                )
            )
        )
    }
}
