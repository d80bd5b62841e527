/*
 * Defines a single-method contract that turns a value of type T into a GeoJSON Feature.
 */
package app.geojson

import org.maplibre.geojson.Feature

interface FeatureConverter<in T> {
    fun toFeature(from: T): Feature
}
