package app.geo2

/**
 * Data class, so equality compares every field, including the whole nodes list.
 */
data class MapRoute(
    val nodes: List<MapLocation>,
    val strokeColor: Int,
    val strokeWidth: Int,
    val zIndex: Int,
    val tag: String,
    val isDashed: Boolean
)
