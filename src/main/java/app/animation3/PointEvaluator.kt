package app.animation3

import android.animation.TypeEvaluator
import app.geo2.MapLocation

class PointEvaluator : TypeEvaluator<MapLocation> {
    /**
     * This function returns the result of linearly interpolating the start and end values, with
     * `fraction` representing the proportion between the start and end values. The
     * calculation is a simple parametric calculation on each of the separate components in the
     * MapLocation objects
     *
     * @param fraction The fraction from the starting to the ending values
     * @param startValue The start value.
     * @param endValue The end value.
     * @return A linear interpolation between the start and end values, given the
     * `fraction` parameter.
     */
    override fun evaluate(
        fraction: Float,
        startValue: MapLocation,
        endValue: MapLocation
    ): MapLocation {
        val startLat = startValue.latitude
        val endLat = endValue.latitude
        val startLng = startValue.longitude
        val endLng = endValue.longitude
        // Fraction is not clamped, so values outside 0..1 extrapolate past the endpoints. For
        // example, start 10, end 20 and fraction 0.25 give 12.5.
        val lat = startLat + fraction * (endLat - startLat)
        // Longitude is interpolated directly, so 170 to -170 passes through 0 instead of crossing
        // 180.
        val lng = startLng + fraction * (endLng - startLng)
        return MapLocation(lat, lng)
    }
}
