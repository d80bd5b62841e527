/*
 * Converts the joint trip to a Room order and inserts it through the config DAO. It returns true
 * on success and false when the trip is null or the insert throws, in which case the error is
 * logged.
 */
package com.priravik.priravik.data

import com.priravik.priravik.data.room.OrderEntityConverter
import com.priravik.priravik.struct.JointTripInfo
import kotlinx.coroutines.CoroutineScope
import app.logging.logErrorWithThrowable

class SaveJointTripDetailsSuspend(
    private val savedScope: CoroutineScope,
    private val dataSource: NewLocalDataSourceImpl,
    private val trip: JointTripInfo?
) {
    suspend operator fun invoke(): Boolean {
        return runCatching {
            val trip = trip ?: return@runCatching false
            val dao = dataSource.database.configDao()
            dao.insertRecord(OrderEntityConverter.toRoomOrder(trip))
            true
        }.onFailure { exception ->
            savedScope.logErrorWithThrowable(exception)
        }.getOrDefault(false)
    }
}
