/*
 * Box passed to zoomToBox; showAll sets center to the corners' midpoint.
 */
package app.geo2

data class MapLocationBox(
    val topLeft: MapLocation,
    val bottomRight: MapLocation,
    val center: MapLocation
)
