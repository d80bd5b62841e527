/*
 * Saves joint trips in one Room transaction and returns success; any thrown error is logged via
 * the given scope and yields false.
 */
package com.priravik.priravik.data

import androidx.room.withTransaction
import app.logging.logErrorWithThrowable
import com.priravik.priravik.struct.ShortJointTrip
import kotlinx.coroutines.CoroutineScope

internal class SaveJointTripsBlock(
    private val trips: List<ShortJointTrip>,
    private val dataSource: NewLocalDataSourceImpl
) {

    suspend operator fun invoke(scope: CoroutineScope): Boolean =
        runCatching {
            // An empty list skips the transaction yet still returns true.
            if (trips.isNotEmpty()) {
                dataSource.database.withTransaction { SaveJointTripsTransactionBlock(dataSource, trips).invoke() }
            }
            true
        }.onFailure { scope.logErrorWithThrowable(it) }
            .getOrDefault(false)
}
