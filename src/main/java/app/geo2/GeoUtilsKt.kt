/*
 * Converts between MapLocation and Android Location, measures bearing, compares and merges
 * TileObject records by id, and computes a bounding box for a point list. mergeObjects depends on
 * hasSameIds, and the extension functions at the end only delegate to the top-level functions.
 */
package app.geo2

import android.location.Location

fun bearingBetween(from: MapLocation, destination: MapLocation): Double {
    // The result is in degrees east of true north, as returned by Location.bearingTo.
    return toLocation(from).bearingTo(toLocation(destination)).toDouble()
}

fun hasSameIds(tile: TileObject, other: TileObject?): Boolean {
    // Nulls compare as equal, so a tile with (osmId 5, dbId null) matches another with (5, null).
    // A tile whose ids are both null never matches anything.
    return other != null && (tile.osmId != null || tile.dbId != null) && (tile.osmId == other.osmId && tile.dbId == other.dbId)
}

fun isNullOrOrigin(location: MapLocation?): Boolean {
    return location == null || (location.latitude == 0.0 && location.longitude == 0.0)
}

fun mergeObjects(tile: TileObject, other: TileObject?): TileObject {
    if (!hasSameIds(tile, other))
        return tile
    // Fills only the tile's null or empty type, street and house from the other object's non-empty
    // values. Ids and coordinates always come from the tile.
    return tile.copy(
        type = if (other?.type?.isNotEmpty() == true && tile.type.isNullOrEmpty()) other.type else tile.type,
        street = if (other?.street?.isNotEmpty() == true && tile.street.isNullOrEmpty()) other.street else tile.street,
        house = if (other?.house?.isNotEmpty() == true && tile.house.isNullOrEmpty()) other.house else tile.house
    )
}

fun toLocation(location: MapLocation): Location {
    return Location("").also {
        it.latitude = location.latitude
        it.longitude = location.longitude
        it.bearing = location.bearing.toFloat()
        it.accuracy = location.accuracy
    }
}

fun fromLocation(location: Location): MapLocation {
    return MapLocation(
        location.latitude,
        location.longitude,
        location.bearing.toDouble(),
        location.accuracy
    )
}

fun boundsOf(list: List<MapLocation>): MapLocationBox? {
    if (list.isEmpty())
        return null
    // Points (10, 20) and (30, 40) give top-left (30, 20), bottom-right (10, 40) and center (20,
    // 30).
    return MapLocationBox(
        MapLocation(list.maxOf { it.latitude }, list.minOf { it.longitude }), // top-left
        MapLocation(list.minOf { it.latitude }, list.maxOf { it.longitude }), // bottom-right
        MapLocation((list.minOf { it.latitude } + list.maxOf { it.latitude }) / 2, (list.minOf { it.longitude } + list.maxOf { it.longitude }) / 2) // center
    )
}

/**
 * The helpers above as extensions, the form most callers use.
 */
@JvmName("toAndroidLocation")
fun MapLocation.toLocation(): Location = toLocation(this)

/**
 * Each JvmName keeps an extension from compiling to the same static JVM signature as its top-level
 * twin.
 */
@JvmName("toMapLocation")
fun Location.fromLocation(): MapLocation = fromLocation(this)

@JvmName("hasSameIdsAs")
fun TileObject.hasSameIds(other: TileObject?): Boolean = hasSameIds(this, other)

@JvmName("mergedWith")
fun TileObject.mergeObjects(other: TileObject?): TileObject = mergeObjects(this, other)
