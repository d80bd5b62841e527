/*
 * Keeps map items by string tag and mirrors them into one GeoJSON source. Each set or remove
 * rebuilds the source's whole feature collection from every stored item through the converter. Set
 * also runs the listener registered under that tag, with the new item as its receiver.
 */
package app.map

import app.geojson.FeatureConverter
import java.util.concurrent.ConcurrentHashMap
import org.maplibre.android.style.sources.GeoJsonSource
import org.maplibre.geojson.FeatureCollection

class MapFeatureStore<T>(
    private val converter: FeatureConverter<T>,
    private val source: GeoJsonSource,
) {
    /**
     * Each tag holds at most one listener. addListener replaces any earlier one, and the listener
     * runs only on later set calls for that tag, never when it is added.
     */
    private val listeners = ConcurrentHashMap<String, T.() -> Unit>()
    private val items = ConcurrentHashMap<String, T>()

    private fun refreshSource() {
        // Features come out in the map's iteration order, not in the order items were set, and
        // each rebuild costs time in proportion to the number of stored items.
        source.setGeoJson(FeatureCollection.fromFeatures(items.values.map {
            converter.toFeature(it)
        }))
    }

    operator fun set(tag: String, item: T) {
        items[tag] = item
        listeners[tag]?.invoke(item)
        refreshSource()
    }
    fun hasListener(tag: String) = listeners[tag] != null
    fun removeListener(tag: String) {
        listeners.remove(tag)
    }
    fun addListener(tag: String, listener: T.() -> Unit) {
        listeners[tag] = listener
    }
    operator fun get(tag: String) = items[tag]
    fun containsKey(tag: String) = items.containsKey(tag)
    fun remove(tag: String) {
        items.remove(tag)
        listeners.remove(tag)

        refreshSource()
    }

    fun getAll() = items.values.toList()

    /**
     * The id of the source the items are drawn from, which map layers are placed against.
     */
    val id: String
        get() = source.id
}
