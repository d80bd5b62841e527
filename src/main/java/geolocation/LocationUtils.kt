/*
 * Provides helpers that build, compare and parse android Location objects and relate them to a
 * route given as a list of points. The route helpers pass the geometry to GeoMath: nearestSegment
 * scores each segment with distanceToSegment and projects onto the best one with findNearestPoint,
 * while sliceRoute and isOnRoute first test membership with GeoMath.isOnRoute. Null or empty input
 * is answered with null, false or a sentinel triple rather than an exception.
 */
package geolocation

import android.location.Location
import kotlin.math.pow
import java.lang.Math.rint

/**
 * Class to Provide Utils methods for Location objects
 */
object LocationUtils {

    /**
     * Longitude comes before latitude in the parameter list, the reverse of the usual order, so
     * positional calls must follow it.
     */
    fun createLocation(longitude: Double, latitude: Double, bearing: Double = 0.0): Location {
        return Location("").apply {
            this.longitude = longitude
            this.latitude = latitude
            this.bearing = bearing.toFloat()
        }
    }

    fun emptyLocation(): Location {
        return Location("").apply {
            this.latitude = 0.0
            this.longitude = 0.0
            this.bearing = 0f
        }
    }

    /**
     * Finds the route segment closest to the location.
     * Returns the nearest point on it, the distance and the index of the segment's end point.
     */
    fun nearestSegment(
        location: Location?,
        route: List<Location>?
    ): Triple<Location, Double, Int> {
        // A null location, null route or empty route yields the sentinel from emptyResult.
        var nearestLocation: Location = location ?: return emptyResult()
        route ?: return emptyResult()
        if (route.isEmpty()) return emptyResult()
        // -1 marks that no segment has been scored yet, so the first segment is always accepted.
        var distance = -1.0
        var index = -1
        route.forEachIndexed { i, l1 ->
            val l2 = route.getOrNull(i + 1) ?: route.first()
            val d = GeoMath.distanceToSegment(location, l1, l2)
            // Only a strictly smaller distance replaces the best, so on a tie the earlier segment
            // wins.
            if (distance == -1.0 || d < distance) {
                nearestLocation = GeoMath.findNearestPoint(location, l1, l2)
                distance = d
                // The end index wraps to 0 for the closing segment; a one-point route gives a
                // degenerate segment and index 0.
                index = if (i + 1 < route.size) i + 1 else 0
            }
        }
        return Triple(nearestLocation, distance, index)
    }

    /**
     * Double.MAX_VALUE as the distance and -1 as the index let callers tell that no segment was
     * found.
     */
    private fun emptyResult(): Triple<Location, Double, Int> =
        Triple(emptyLocation(), Double.MAX_VALUE, -1)

    fun distanceBetween(
        location1: Location?,
        location2: Location?
    ): Float {
        // Null input and any thrown error both give 0, so a result of 0 cannot tell a failure from
        // two identical points.
        return try {
            if (location1 == null || location2 == null) {
                0f
            } else {
                location1.distanceTo(location2)
            }
        } catch (ex: Throwable) {
            0f
        }
    }

    fun sliceRoute(location1: Location?, location2: Location?, route: List<Location>?): List<Location>? {
        location1 ?: return null
        location2 ?: return null
        route ?: return null
        if (route.isEmpty()) return null
        // Both points must lie on the route as a whole before any segment is searched.
        if (!GeoMath.isOnRoute(location1, route, true)) return null
        if (!GeoMath.isOnRoute(location2, route, true)) return null
        val slice = mutableListOf<Location>()
        var index1 = -1
        var index2 = -1
        var break1 = false
        var break2 = false
        var l1: Location
        var l2: Location
        var segment: List<Location>
        // Each point is matched to the first segment that contains it, searching from the start of
        // the route.
        for (forwardIndex in route.indices) {
            if (forwardIndex + 1 < route.size) {
                l1 = route[forwardIndex]
                l2 = route[forwardIndex + 1]
                segment = listOf(l1, l2)
                if (!break1 && GeoMath.isOnRoute(location1, segment, true)) {
                    index1 = forwardIndex
                    break1 = true
                }
                if (!break2 && GeoMath.isOnRoute(location2, segment, true)) {
                    // location1 keeps its segment's start index and location2 its segment's end
                    // index, so only the route points strictly between them are copied.
                    index2 = forwardIndex + 1
                    break2 = true
                }
                if (break1 && break2) break
            }
        }
        // For a 4-point route with location1 on segment 0-1 and location2 on segment 2-3, the
        // slice is location1, route[1], route[2], location2. If either point matches no segment,
        // the list stays empty and is returned as is.
        if (index1 >= 0 && index2 >= 0) {
            slice.add(location1)
            route.forEachIndexed { index, location ->
                if (index > index1 && index < index2) {
                    slice.add(location)
                }
            }
            slice.add(location2)
        }
        return slice
    }

    fun isZeroLocation(location: Location?): Boolean {
        // A null location counts as zero.
        location ?: return true
        return location.latitude == 0.0 && location.longitude == 0.0
    }

    fun areZeroCoordinates(latitude: Double?, longitude: Double?): Boolean {
        // && binds tighter than ||: true when both are null or both are 0.0, but false when one is
        // null and the other is 0.0.
        return latitude == null && longitude == null || latitude == 0.0 && longitude == 0.0
    }

    fun isSameLocation(
        location1: Location?,
        location2: Location?,
        customAccuracy: Int? = null,
        checkBearing: Boolean = false,
        checkProvider: Boolean = false
    ): Boolean {
        when {
            location1 == null && location2 != null -> return false
            location1 != null && location2 == null -> return false
            location1 == null && location2 == null -> return true
        }
        // Both nulls were handled above; this check lets the compiler treat both as non-null
        // below.
        if (location1 == null || location2 == null) {
            return false
        }
        // Rounds both locations in place to the given number of decimal places
        if (customAccuracy != null) {
            // With customAccuracy 2, v is 100 and 12.3456 becomes rint(1234.56) / 100 = 12.35;
            // rint rounds halves to the even neighbour.
            val v = 10.0.pow(customAccuracy)
            location1.apply {
                latitude = rint(latitude * v) / v
                longitude = rint(longitude * v) / v
            }
            location2.apply {
                latitude = rint(latitude * v) / v
                longitude = rint(longitude * v) / v
            }
        }
        // Coordinates are compared exactly, so without customAccuracy any tiny difference counts
        // as a different location.
        if (location1.latitude != location2.latitude) return false
        if (location1.longitude != location2.longitude) return false
        if (checkBearing && location1.bearing != location2.bearing) return false
        if (checkProvider && location1.provider != location2.provider) return false
        return true
    }

    fun isOnRoute(
        center: Location?,
        route: List<Location>?
    ): Boolean {
        if (center == null) {
            return false
        }

        if (route == null) {
            return false
        }

        if (route.isEmpty()) {
            return false
        }

        if (route.isEmpty()) {
            return false
        }

        return GeoMath.isOnRoute(center, route, true)
    }

    /**
     * example: "TRKPT(12.456287 54.59375, 21 23, 453 36546)"
     */
    fun parseLocations(boundariesString: String): List<Location> {
        // Only the text between the first '(' and the first ')' is read; each comma-separated
        // entry becomes one Location.
        val locations = mutableListOf<Location>()
        val startIndex = boundariesString.indexOf('(')
        val endIndex = boundariesString.indexOf(')')
        if (startIndex == -1 || endIndex == -1) {
            throw IllegalArgumentException("bad string")
        }
        val coordinatesStringList =
            boundariesString.substring(
                startIndex + 1,
                endIndex
            ).split(",")
        var location: Location
        coordinatesStringList.forEach {
            val pointStringList = it.trim { c -> c <= ' ' }
            // Runs of spaces give empty tokens, which are skipped below.
            val pointStringList2 = pointStringList.split(" ")
            val doubleList = mutableListOf<Double>()
            pointStringList2.forEach { s ->
                if (s.isNotEmpty()) {
                    try {
                        doubleList.add(s.toDouble())
                    } catch (nex: NumberFormatException) {
                        throw IllegalArgumentException("bad string")
                    }
                }
            }
            // Every entry needs exactly two numbers, so empty parentheses give one empty entry and
            // are rejected.
            if (doubleList.size != 2) {
                throw IllegalArgumentException("bad string")
            }
            location = Location("").apply {
                // The first number is longitude and the second is latitude: "12.456287 54.59375"
                // gives longitude 12.456287 and latitude 54.59375.
                longitude = doubleList[0]
                latitude = doubleList[1]
                bearing = 0f
            }
            locations.add(location)
        }
        return locations
    }
}
