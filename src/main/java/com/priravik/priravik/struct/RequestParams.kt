/*
 * Base holder for a mutable request map that stays null until assigned.
 */
package com.priravik.priravik.struct

abstract class RequestParams {
    var params: MutableMap<String, Any?>? = null
}
