/*
 * Gson type token used to read JSON into a map of string keys to values.
 */
package com.priravik.priravik.struct

import com.google.gson.reflect.TypeToken

class StringObjectMapType internal constructor() : TypeToken<Map<String, Any?>>() {
}
