/*
 * Declares the closed set of animations that MapController.animateMarker accepts. Each variant
 * holds only plain parameters such as locations, pixel sizes, Int colors and millisecond timings.
 */
package app.geo2

/**
 * Because the interface is sealed, a when over these variants can be exhaustive without an else
 * branch.
 */
sealed interface MapAnimation {

    data class MarkerPosition(
        val position: MapLocation,
        val startDelayMilliseconds: Int,
        val bearingDurationMilliseconds: Int,
        val movementDurationMilliseconds: Int,
    ) : MapAnimation

    /**
     * The four millisecond fields split the timing into a start delay, an expand phase, a collapse
     * phase and a restart delay.
     */
    data class CirclePulsing(
        val location: MapLocation,
        val strokePx: Int,
        val minSizePx: Int,
        val maxSizePx: Int,
        val startColor: Int,
        val endColor: Int,
        val startDelayMilliseconds: Int,
        val restartDelayMilliseconds: Int,
        val expandDurationMilliseconds: Int,
        val collapseDurationMilliseconds: Int,
        val isFilled: Boolean,
    ) : MapAnimation

    data class MarkerMotion(
        val nextLocation: MapLocation,
        val route: String,
        val animateBearing: Boolean,
        val gravityRadius: Int?,
    ) : MapAnimation

    data class HighlightBuilding(
        val location: MapLocation,
        val startColor: Int,
        val endColor: Int,
        val durationMilliseconds: Int,
    ) : MapAnimation
}
