/*
 * Marker data for MapController, which looks markers up and removes them by tag.
 */
package app.geo2

data class MapMarker(
    val location: MapLocation,
    val markerIcon: TileRenderer,
    val widthPx: Int,
    val heightPx: Int,
    val anchor: Anchor,
    val zIndex: Int,
    val tag: String,
) {
    sealed interface Anchor {
        data object Center : Anchor
        data object Bottom : Anchor
    }
}
