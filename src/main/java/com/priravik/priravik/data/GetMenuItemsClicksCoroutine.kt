package com.priravik.priravik.data

import com.priravik.priravik.struct.MenuItemLastClick
import kotlinx.coroutines.CoroutineScope
import app.logging.logErrorWithThrowable

// A null city id, a missing result or a failure gives an empty list.
internal suspend fun CoroutineScope.getMenuItemsClicksCoroutine(
    cityId: Int?,
    dataSource: NewLocalDataSourceImpl
): List<MenuItemLastClick> =
    runCatching {
        // A null DAO result counts as no clicks; each row keeps only its type and timestamp.
        cityId?.let {
            (dataSource.database.eventDao().getMenuClicksByCity(it) ?: ArrayList())
                .map { result -> MenuItemLastClick(result.type, result.timestamp) }
        } ?: ArrayList<MenuItemLastClick>()
    }.onFailure {
        // Logged before falling back to an empty list.
        this.logErrorWithThrowable(it)
    }.getOrDefault(ArrayList())
