/*
 * Opens screens by string key and keeps per-screen parameters for later lookup.
 */
package com.priravik.priravik.domain.interactor

interface NavigateInteractor {
    fun remove(screen: String)
    fun open(screen: String, params: ScreenParams?)
    fun register(screen: String, params: ScreenParams?)
    fun get(screen: String): ScreenParams?
}
