/*
 * Models camera moves as a closed set of two kinds: fitting a box, or centering on a point.
 */
package app.ordermap

import app.geo2.MapLocation
import app.geo2.MapLocationBox

/**
 * The private constructor lets only the nested subclasses set the type tag.
 */
sealed class CameraCommand private constructor(val type: String) {
    data class BoxCommand(
        val box: MapLocationBox,
        val durationMillis: Long,
        val repeatIfCancelled: Boolean = true,
    ) : CameraCommand("Box")

    data class PointCommand(
        val point: MapLocation,
        val zoom: Float? = null,
        val durationMillis: Long,
        val closestEntranceRadius: Int? = null,
        val repeatIfCancelled: Boolean = true,
    ) : CameraCommand("Point")
}
