/*
 * Map animation steps that either move to a location or fit a box, each over a duration in
 * milliseconds.
 */
package app.trip

import app.geo2.MapLocation
import app.geo2.MapLocationBox

sealed interface AnimationStep {
    data class Point(val location: MapLocation, val durationMillis: Long) : AnimationStep
    data class Box(val box: MapLocationBox, val durationMillis: Long) : AnimationStep
}
