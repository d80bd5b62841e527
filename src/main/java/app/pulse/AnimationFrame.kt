package app.pulse

import app.geo2.MapLocation

/**
 * One drawn state of a pulsing circle: its stroke width and radius in pixels, its colour, where it
 * stands on the map, and whether it is filled.
 */
data class AnimationFrame(
    val strokeWidth: Int,
    val color: Int,
    val radius: Float,
    val position: MapLocation,
    val filled: Boolean,
)
