/*
 * Input for a route polyline: optional start and end points around the intermediate route points.
 */
package app.trip

import app.geo2.MapLocation

data class RouteLineData(
    val start: MapLocation? = null,
    val end: MapLocation? = null,
    val route: List<MapLocation> = emptyList()
) {
    // start, then the route, then end
    val points: List<MapLocation>
        get() = buildList {
            start?.let { add(it) }
            addAll(route)
            end?.let { add(it) }
        }
}
