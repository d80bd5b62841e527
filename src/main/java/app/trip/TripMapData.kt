/*
 * Snapshot of the state the trip map renders: options, theme, route, current positions, pulse
 * target and other drivers.
 */
package app.trip

import app.driver.DriverPosition
import app.geo2.MapLocation
import app.geo2.MapOptions

internal data class TripMapData(
    val mapOptions: MapOptions,
    val isDarkTheme: Boolean,
    val routePoints: List<MapLocation>,
    val routeLine: RouteLineData,
    val currentDriverPosition: TripDriverPosition?,
    val currentLocation: MapLocation?,
    val pulseAnimation: MapLocation?,
    val driversPositions: List<DriverPosition>
)
