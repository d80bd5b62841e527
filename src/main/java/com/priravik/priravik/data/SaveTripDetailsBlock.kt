/*
 * Caches one trip's details by mapping the TrackOrder with TripCacheMapper and inserting it via
 * configDao; gives false when null or when a thrown error is logged.
 */
package com.priravik.priravik.data

import app.logging.logErrorWithThrowable
import com.priravik.priravik.data.room.TripCacheMapper
import com.priravik.priravik.struct.TrackOrder
import kotlinx.coroutines.CoroutineScope

internal class SaveTripDetailsBlock(
    private val tripDetails: TrackOrder?,
    private val dataSource: NewLocalDataSourceImpl
) {

    suspend operator fun invoke(scope: CoroutineScope): Boolean =
        runCatching {
            // Null details are not treated as an error, so nothing is logged for them.
            if (tripDetails != null) {
                val dao = dataSource.database.configDao()
                val entity = TripCacheMapper.toCacheEntity(tripDetails)
                dao.insertTripDetails(entity)
                true
            } else {
                false
            }
        }.onFailure { scope.logErrorWithThrowable(it) }
            .getOrDefault(false)
}
