package app.geo2

/**
 * Data class, so equality compares every field, including the whole points list.
 */
data class MapRoute(
    val points: List<MapLocation>,
    val color: Int,
    val widthPx: Int,
    val level: Int,
    val tag: String,
    val isDash: Boolean
)
