/*
 * Holds one immutable snapshot of map state: route, locations, drivers, delivery time and button
 * visibility flags. Every field has a default, so an empty instance is valid.
 */
package app.ordermap

import app.driver.DriverPosition
import app.geo2.MapLocation
import app.trip.RouteLineData

data class OrderMapData(
    val routePoints: List<MapLocation> = emptyList(),
    val routeLine: RouteLineData = RouteLineData(),
    val highlightLocation: MapLocation? = null,
    val currentLocation: MapLocation? = null,
    val isCurrentLocationVisible: Boolean = false,
    val driversPositions: List<DriverPosition> = emptyList(),
    val deliveryTime: Int? = null,
    val feedTimeData: FeedTimeData? = null,
    val buttonLocationVisibility: Boolean = false,
    val buttonRouteVisibility: Boolean = false,
    val buttonResetVisibility: Boolean = false,
    val isSearchMarkerActive: Boolean = false,
    val isDarkTheme: Boolean = false,
    val isShowSnow: Boolean = false
) {
    /**
     * Groups the location and text of a time label; blank title and subtitle are the defaults.
     */
    data class FeedTimeData(
        val location: MapLocation? = null,
        val title: String = "",
        val subtitle: String = ""
    )
}
