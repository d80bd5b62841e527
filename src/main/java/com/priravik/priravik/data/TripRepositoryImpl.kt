/*
 * Delegates trip reads and writes to the local data source and treats a null id or a null trip as
 * a no-op. In that case getTrip returns null and saveTrip returns without writing.
 */
package com.priravik.priravik.data

import com.priravik.priravik.struct.JointTripInfo
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class TripRepositoryImpl @Inject constructor(
    private val newLocalDataSource: LocalDataSource
) : TripRepository {

    override suspend fun getTrip(id: Long?): JointTripInfo? {
        return if (id != null) {
            newLocalDataSource.getTrip(id)
        } else null
    }

    override suspend fun saveTrip(trip: JointTripInfo?) {
        if (trip == null) return
        newLocalDataSource.saveTrip(trip)
    }
}
