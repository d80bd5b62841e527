package app.convert

import app.network.KeyValuePair
import app.result.KeyValue

/**
 * Key and value are copied across unchanged; toGeoPoint below does the reverse.
 */
fun KeyValuePair.toLatLng() = KeyValue(key, value)

fun KeyValue.toGeoPoint() = KeyValuePair(key, value)

/**
 * The same conversions for callers that name the converter: LatLngConverter.toLatLng(pair).
 */
object LatLngConverter {
    fun toLatLng(pair: KeyValuePair): KeyValue = pair.toLatLng()

    fun toGeoPoint(value: KeyValue): KeyValuePair = value.toGeoPoint()
}
