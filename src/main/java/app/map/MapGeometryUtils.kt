/*
 * Finds the tile object whose closed outline lies nearest to a map point, and converts between the
 * app's map location types and MapLibre's LatLng types. The object wrapper only forwards to the
 * list extension.
 */
package app.map

import app.geo2.MapLocation
import app.geo2.MapLocationBox
import app.geo2.TileObject
import app.geo2.toLocation
import geolocation.GeoMath
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.geometry.LatLngBounds

fun List<TileObject>.findNearestFeature(point: MapLocation): Pair<TileObject?, Double?> {
    val location = point.toLocation()
    // The accumulator holds the best tile so far and its distance. An empty list returns (null,
    // null), and a tile with no coordinates never changes the accumulator.
    return this.fold(
        null as TileObject? to null as Double?,
    ) { (first, second), cur ->
        var nearest = first
        var new = second
        // the outline is closed by repeating its first point, then checked segment by segment
        (cur.coordinates + cur.coordinates.firstOrNull()).filterNotNull().windowed(2).forEach {
            // A four-corner square becomes five points and so four segments, the last running back
            // to the first corner. A single point becomes one segment of zero length.
            val distance = GeoMath.distanceToSegment(
                point = location,
                startOfSegment = it.getOrNull(0)?.toLocation()
                    ?: return@forEach,
                endOfSegment = it.getOrNull(1)?.toLocation() ?: it.getOrNull(0)?.toLocation()
                ?: return@forEach
            )
            // The strict comparison keeps the earlier tile when two distances are equal.
            if (new == null || new!! > distance) {
                new = distance
                nearest = cur
            }
        }
        nearest to new
    }
}

// The map screens call it through this object.
object MapGeometryUtils {
    fun findNearestFeature(features: List<TileObject>, point: MapLocation): Pair<TileObject?, Double?> =
        features.findNearestFeature(point)
}

fun MapLocation.toLatLng() = LatLng(this@toLatLng.latitude,this.longitude)
/**
 * The bounds are built from just two points, the box's top-left and bottom-right corners.
 */
fun MapLocationBox.toLatLngBounds(): LatLngBounds = LatLngBounds.Builder().include(this@toLatLngBounds.topLeft.toLatLng())
    .include(this@toLatLngBounds.bottomRight.toLatLng()).build()

fun LatLng.toGeoPoint() = MapLocation(latitude, longitude)
