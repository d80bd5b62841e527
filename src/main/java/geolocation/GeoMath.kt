package geolocation

import android.location.Location
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Distances between locations and route segments, in metres. Segments are projected onto a plane
 * around the point being measured, which is exact enough for the short segments of a route.
 */
internal object GeoMath {

    private const val EARTH_RADIUS_METERS = 6371009.0

    // A point counts as on a route within this distance, which absorbs rounding in projections.
    private const val ON_ROUTE_TOLERANCE_METERS = 0.1

    /**
     * The point of segment a-b closest to location; an end point when the perpendicular falls
     * outside the segment.
     */
    fun findNearestPoint(location: Location, a: Location, b: Location): Location {
        val cosLat = cos(Math.toRadians(location.latitude))
        val ax = Math.toRadians(a.longitude - location.longitude) * cosLat
        val ay = Math.toRadians(a.latitude - location.latitude)
        val dx = Math.toRadians(b.longitude - a.longitude) * cosLat
        val dy = Math.toRadians(b.latitude - a.latitude)
        val lengthSquared = dx * dx + dy * dy
        val t = if (lengthSquared == 0.0) 0.0 else (-(ax * dx + ay * dy) / lengthSquared).coerceIn(0.0, 1.0)
        return Location("").apply {
            latitude = location.latitude + Math.toDegrees(ay + t * dy)
            longitude = location.longitude + Math.toDegrees((ax + t * dx) / cosLat)
        }
    }

    fun distanceToSegment(point: Location, startOfSegment: Location, endOfSegment: Location): Double =
        distance(point, findNearestPoint(point, startOfSegment, endOfSegment), geodesic = true)

    /**
     * True when location lies on one of the route's segments (point i to point i + 1). A
     * one-point route is that point. geodesic measures along the great circle, otherwise on the
     * flat projection.
     */
    fun isOnRoute(location: Location, route: List<Location>, geodesic: Boolean): Boolean {
        if (route.size == 1) return distance(location, route[0], geodesic) <= ON_ROUTE_TOLERANCE_METERS
        return route.zipWithNext().any { (a, b) ->
            distance(location, findNearestPoint(location, a, b), geodesic) <= ON_ROUTE_TOLERANCE_METERS
        }
    }

    private fun distance(from: Location, to: Location, geodesic: Boolean): Double {
        val lat1 = Math.toRadians(from.latitude)
        val lat2 = Math.toRadians(to.latitude)
        val dLat = lat2 - lat1
        val dLon = Math.toRadians(to.longitude - from.longitude)
        return if (geodesic) {
            val h = sin(dLat / 2) * sin(dLat / 2) + cos(lat1) * cos(lat2) * sin(dLon / 2) * sin(dLon / 2)
            2 * EARTH_RADIUS_METERS * asin(sqrt(h).coerceAtMost(1.0))
        } else {
            val x = dLon * cos((lat1 + lat2) / 2)
            EARTH_RADIUS_METERS * sqrt(x * x + dLat * dLat)
        }
    }
}
