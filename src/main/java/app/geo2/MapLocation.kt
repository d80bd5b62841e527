/*
 * Every field defaults to zero, so MapLocation() is latitude 0, longitude 0.
 */
package app.geo2

data class MapLocation(
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val bearing: Double = 0.0,
    val accuracy: Float = 0f
)
