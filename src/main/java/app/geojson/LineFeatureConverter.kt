/*
 * Turns one MapRoute into a GeoJSON LineString feature, with stroke color, width, z-index and dash
 * flag stored as properties under fixed keys so a style layer can read them per feature.
 */
package app.geojson

import app.geo2.MapRoute
import com.google.gson.JsonObject
import org.maplibre.android.utils.ColorUtils
import org.maplibre.geojson.Feature
import org.maplibre.geojson.LineString
import org.maplibre.geojson.Point

class LineFeatureConverter: FeatureConverter<MapRoute> {
    companion object {
        private const val LINE_COLOR_PROPERTY = "LINE_COLOR_PROPERTY"
        private const val LINE_WIDTH_PROPERTY = "LINE_WIDTH_PROPERTY"
        private const val LINE_LEVEL_PROPERTY = "LINE_LEVEL_PROPERTY"
        private const val IS_DASH = "IS_DASH"
    }

    override fun toFeature(from: MapRoute): Feature {
        val props = JsonObject().apply {
            // colorToRgbaString turns the packed int color into an rgba() string, the form
            // MapLibre style expressions read as a color.
            addProperty(LINE_COLOR_PROPERTY, ColorUtils.colorToRgbaString(from.strokeColor))
            addProperty(LINE_WIDTH_PROPERTY, from.strokeWidth)
            addProperty(LINE_LEVEL_PROPERTY, from.zIndex)
            addProperty(IS_DASH, from.isDashed)
        }
        // Node order is kept, and each Point takes longitude first, as GeoJSON requires.
        val points = from.nodes.map {
            Point.fromLngLat(it.longitude, it.latitude)
        }
        return Feature.fromGeometry(
            LineString.fromLngLats(points), props
        )
    }
}
