/*
 * Turns one MapMarker into a GeoJSON Point feature at its location. The properties hold the icon
 * anchor, the icon image name (the marker's tag), the rotation (the location's bearing) and the
 * z-index, each under the private constant keys.
 */
package app.geojson

import app.geo2.MapMarker
import com.google.gson.JsonObject
import org.maplibre.geojson.Feature
import org.maplibre.geojson.Point

class MarkerFeatureConverter : FeatureConverter<MapMarker> {
    companion object {
        private const val ICON_IMAGE_ANCHOR_PROPERTY = "ICON_IMAGE_ANCHOR_PROPERTY"
        private const val MARKER_ICON_IMAGE_PROPERTY = "MARKER_ICON_IMAGE_PROPERTY"
        private const val MARKER_ROTATION_PROPERTY = "MARKER_ROTATION_PROPERTY"
        private const val MARKER_LEVEL_PROPERTY = "MARKER_LEVEL_PROPERTY"
    }

    override fun toFeature(from: MapMarker): Feature {
        val props = JsonObject().apply {
            // Maps Center to "center" and Bottom to "bottom". There is no else branch, so the when
            // must be exhaustive, and a new Anchor subtype will not compile until a string is
            // chosen for it here.
            addProperty(ICON_IMAGE_ANCHOR_PROPERTY, when(from.anchor) {
                is MapMarker.Anchor.Center -> {
                    "center"
                }
                is MapMarker.Anchor.Bottom -> {
                    "bottom"
                }
            })
            addProperty(MARKER_ICON_IMAGE_PROPERTY, from.tag)
            addProperty(MARKER_ROTATION_PROPERTY, from.location.bearing)
            addProperty(MARKER_LEVEL_PROPERTY, from.zIndex)
        }
        return Feature.fromGeometry(
            Point.fromLngLat(from.location.longitude, from.location.latitude), props
        )
    }
}
