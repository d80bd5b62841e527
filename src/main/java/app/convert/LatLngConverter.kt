package app.convert

import app.network.KeyValuePair
import app.result.KeyValue

/**
 * Key and value are copied across unchanged; toGeoPoint below does the reverse.
 */
fun KeyValuePair.toLatLng() = KeyValue(key, value)

fun KeyValue.toGeoPoint() = KeyValuePair(key, value)
