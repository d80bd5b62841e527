/*
 * Looks up the saved trip's id through the config DAO and dispatches a Trips change when the
 * returned count is positive. It returns false for a null trip or for any thrown error, which is
 * logged, and true otherwise.
 */
package com.priravik.priravik.data

import app.dto6.OrderStatus
import kotlinx.coroutines.CoroutineScope
import app.logging.logErrorWithThrowable

class RemoveTripSuspend(
    private val dataSource: NewLocalDataSourceImpl,
    private val savedScope: CoroutineScope,
    private val savedTrip: OrderStatus?
) {
    suspend operator fun invoke(): Boolean {
        return runCatching {
            val trip = savedTrip ?: return@runCatching false
            val dao = dataSource.database.configDao()

            val deleted = dao.countById(trip.id.toString())

            if (deleted > 0) {
                dataSource.dispatchChange(TabType.Trips)
            }

            true
        }.onFailure { exception ->
            savedScope.logErrorWithThrowable(exception)
        }.getOrDefault(false)
    }
}
