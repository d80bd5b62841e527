/*
 * Menu update callbacks with empty defaults, so an implementer overrides only what it needs.
 */
package com.priravik.priravik.domain.interactor

interface MenuListener {
    fun onMessage(type: String, counter: Int?) {}
    fun onCounter(counter: Int?) {}
}
