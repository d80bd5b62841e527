/*
 * Immutable value holding an id, coordinates, bearing, minimum zoom and category code.
 */
package app.driver

data class DriverPosition(
    val id: Long,
    val latitude: Double,
    val longitude: Double,
    val bearing: Double,
    val minZoom: Int,
    val categoryCode: String
)
