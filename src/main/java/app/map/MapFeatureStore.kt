package app.map

import app.geojson.FeatureConverter
import java.util.concurrent.ConcurrentHashMap
import org.maplibre.android.style.sources.GeoJsonSource
import org.maplibre.geojson.FeatureCollection

class MapFeatureStore<T>(
    private val mapper: FeatureConverter<T>,
    private val geoGsonSource: GeoJsonSource,
) {
    /**
     * Listeners share tags with items, and removing a tag drops both.
     */
    private val listeners = ConcurrentHashMap<String, T.() -> Unit>()
    private val items = ConcurrentHashMap<String, T>()

    /**
     * Every change rebuilds the whole collection from all stored items.
     */
    private fun refreshSource() {
        geoGsonSource.setGeoJson(FeatureCollection.fromFeatures(items.values.map {
            mapper.toFeature(it)
        }))
    }

    fun put(tag: String, item: T) {
        // The listener sees the new item before the source is rebuilt.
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
    fun get(tag: String) = items[tag]
    fun remove(tag: String) {
        items.remove(tag)
        listeners.remove(tag)

        refreshSource()
    }

    /**
     * A copy, so later puts or removes don't change it.
     */
    val all get() = items.values.toList()
}
