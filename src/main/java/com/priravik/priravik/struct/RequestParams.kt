package com.priravik.priravik.struct

abstract class RequestParams {
    /**
     * Null until a subclass or caller assigns the map.
     */
    var params: Map<String, Any?>? = null
}
