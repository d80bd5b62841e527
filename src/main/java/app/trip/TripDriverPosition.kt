/*
 * Driver marker shown on the trip map; category, radius and drawable may be absent.
 */
package app.trip

import app.geo2.MapLocation

data class TripDriverPosition(
    val location: MapLocation,
    val categoryCode: String?,
    val isBearingAvailable: Boolean,
    val route: String,
    val gravityRadius: Int?,
    val drawable: Int?
)
