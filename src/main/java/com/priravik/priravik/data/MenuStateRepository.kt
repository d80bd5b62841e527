/*
 * Declares a non-suspending get, set and clear for a MenuState, alongside suspending reads, writes
 * and a clear of menu item click times.
 */
package com.priravik.priravik.data

import com.priravik.priravik.struct.MenuItemLastClick
import com.priravik.priravik.struct.MenuState

interface MenuStateRepository{

    fun getMenuState(): MenuState?

    fun clearMenuState()

    suspend fun clearAllMenuItemsClicks()

    suspend fun getMenuItemClicks():List<MenuItemLastClick>

    fun setMenuState(menuState: MenuState)

    suspend fun saveMenuItemClick(type: String, timestamp: Long)
}
