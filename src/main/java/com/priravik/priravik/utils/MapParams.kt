/*
 * Wraps a plain map as request parameters, copying it into an insertion-ordered map.
 */
package com.priravik.priravik.utils

import com.priravik.priravik.struct.RequestParams

internal class MapParams(p: Map<String, Any?>): RequestParams() {

    init {
        this.params = linkedMapOf()
        (this.params as? MutableMap<String, Any?>)?.putAll(p)
    }
}
