package com.priravik.priravik.data

import androidx.room.withTransaction
import kotlinx.coroutines.CoroutineScope
import app.logging.logErrorWithThrowable
import app.dto6.OrderStatus

// Saves the trips in a single transaction; a failure is logged and reported as false.
internal suspend fun CoroutineScope.saveTripsCoroutine(
    list: List<OrderStatus>,
    dataSource: NewLocalDataSourceImpl
): Boolean =
    runCatching {
        // An empty list opens no transaction and still reports success.
        if (list.isNotEmpty()) {
            dataSource.database.withTransaction(
                SaveTripsTransactionBlock(dataSource, list)::invoke
            )
        }
        // True means every save in the transaction completed.
        true
    }.onFailure {
        this.logErrorWithThrowable(it)
    }.getOrDefault(false)
