/*
 * Turns one AnimationFrame into a GeoJSON Point feature at its position. The color is stored as an
 * rgba() string, and the radius, filled flag and stroke width are stored as properties under fixed
 * keys.
 */
package app.geojson

import app.pulse.AnimationFrame
import com.google.gson.JsonObject
import org.maplibre.android.utils.ColorUtils
import org.maplibre.geojson.Feature
import org.maplibre.geojson.Point

class PulseFeatureConverter : FeatureConverter<AnimationFrame> {
    companion object {
        private const val PULSE_COLOR_PROPERTY = "PULSE_COLOR_PROPERTY"
        private const val PULSE_RADIUS_PROPERTY = "PULSE_RADIUS_PROPERTY"
        private const val PULSE_IS_FILLED_PROPERTY = "PULSE_IS_FILLED_PROPERTY"
        private const val PULSE_STROKE_WIDTH_PROPERTY = "PULSE_STROKE_WIDTH_PROPERTY"
    }

    override fun toFeature(from: AnimationFrame): Feature {
        val props = JsonObject().apply {
            addProperty(PULSE_COLOR_PROPERTY, ColorUtils.colorToRgbaString(from.color))
            addProperty(PULSE_RADIUS_PROPERTY, from.radius)
            addProperty(PULSE_IS_FILLED_PROPERTY, from.filled)
            addProperty(PULSE_STROKE_WIDTH_PROPERTY, from.strokeWidth)
        }
        // As everywhere in these converters, longitude is passed before latitude.
        return Feature.fromGeometry(
            Point.fromLngLat(from.position.longitude, from.position.latitude), props
        )
    }
}
