/*
 * Gson type token that keeps the generic string-keyed map type available at runtime.
 */
package com.priravik.priravik.utils

import com.google.gson.reflect.TypeToken

internal class MapTypeToken: TypeToken<Map<String, Any?>>()
