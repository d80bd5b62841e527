/*
 * Abstract base with a private ConcurrentHashMap from String keys to values.
 */
package com.priravik.priravik.domain.interactor

import java.util.concurrent.ConcurrentHashMap

abstract class StateHolder {

    private val attributes: MutableMap<String, Any> = ConcurrentHashMap()
}
