/*
 * Bundles day and night style URLs, a starting camera, a locale that defaults to Locale.ROOT, and
 * zoom limits that default to 2 through 21. The starting camera takes one of three forms: a point
 * with a zoom, a box fitted with padding on each side, or UnknownPosition.
 */
package app.geo2

import java.util.Locale

data class MapOptions(
    val dayStyleUrl: String,
    val nightStyleUrl: String,
    val initialPosition: CameraPosition,
    val locale: Locale = Locale.ROOT,
    val minZoom: Float = 2f,
    val maxZoom: Float = 21f
) {
    sealed interface CameraPosition {
        data class ZoomPoint(val location: MapLocation, val zoom: Float) : CameraPosition
        data class BoxPosition(
            val box: MapLocationBox,
            val startPadding: Int,
            val topPadding: Int,
            val endPadding: Int,
            val bottomPadding: Int
        ) : CameraPosition

        object UnknownPosition : CameraPosition {
            /**
             * Every UnknownPosition instance counts as equal, and the fixed hash keeps hashCode
             * consistent with that.
             */
            override fun equals(other: Any?): Boolean {
                return this === other || other is UnknownPosition
            }

            override fun hashCode(): Int {
                return 21677908
            }

            override fun toString(): String {
                return "Unknown"
            }
        }
    }
}
