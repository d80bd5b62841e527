/*
 * Updates a trip's remaining info, storing status as ttaCycles with the location's latitude,
 * longitude and altitude, via configDao.updateRecord; errors are logged through the scope.
 */
package com.priravik.priravik.data

import android.location.Location
import app.data.model.RemainingTripInfo
import app.logging.logErrorWithThrowable
import kotlinx.coroutines.CoroutineScope

internal class SaveRemainingTripInfoBlock(
    private val tripId: Long,
    private val status: Int,
    private val location: Location,
    private val dataSource: NewLocalDataSourceImpl
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        val data = RemainingTripInfo(
            tripId = tripId,
            ttaCycles = status,
            lat = location.latitude,
            lon = location.longitude,
            alt = location.altitude,
        )
        // No result is returned, so callers cannot tell whether the update failed.
        runCatching {
            dataSource.database.configDao().updateRecord(data)
        }.onFailure { scope.logErrorWithThrowable(it) }
    }
}
