/*
 * Keeps the MenuState only in a field of this singleton, so it lasts as long as the instance and
 * is never written to storage, while click records go through the local data source. Each click
 * read or save first calls applyDebugOverrides on the user provider and passes the resulting
 * location id, or null when there is no location. Clearing all clicks also drops the in-memory
 * state.
 */
package com.priravik.priravik.data

import app.user.DebugUserProvider
import javax.inject.Inject
import javax.inject.Singleton
import com.priravik.priravik.struct.MenuItemLastClick
import com.priravik.priravik.struct.MenuState

@Singleton
internal class MenuStateRepositoryImpl @Inject constructor(
    private val localDataSource: LocalDataSource,
    private val getUserUseCase: DebugUserProvider
): MenuStateRepository{

    private var state: MenuState? = null

    override fun getMenuState(): MenuState? = state

    override fun clearMenuState() {
        state = null
    }

    override suspend fun clearAllMenuItemsClicks() {
        localDataSource.clearMenuItemsClicks()
        state = null
    }

    override suspend fun getMenuItemClicks(): List<MenuItemLastClick> {
        val currentCityId = getUserUseCase.applyDebugOverrides().location?.id
        return localDataSource.getMenuItemClicks(currentCityId)
    }

    override fun setMenuState(menuState: MenuState) {
        state = menuState
    }

    override suspend fun saveMenuItemClick(type: String, timestamp: Long) {
        val currentCityId = getUserUseCase.applyDebugOverrides().location?.id
        localDataSource.saveMenuItemClick(type, timestamp, currentCityId)
    }
}
