/*
 * Holds menu state: the cached state, listener registration, clearing and reporting menu item
 * opens.
 */
package com.priravik.priravik.domain.interactor

import com.priravik.priravik.struct.MenuState

interface MenuInteractor {

    fun getMenuState(): MenuState?

    suspend fun load()

    fun removeListener(listener: MenuListener)
    fun addListener(listener: MenuListener)

    fun clear()

    suspend fun sendOpenEvent(type: String)
}
