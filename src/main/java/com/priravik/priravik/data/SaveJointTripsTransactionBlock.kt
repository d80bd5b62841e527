/*
 * Replaces stored trips with the given list and signals a Trips change if rows were inserted;
 * SaveJointTripsBlock runs it inside withTransaction.
 */
package com.priravik.priravik.data

import com.priravik.priravik.struct.ShortJointTrip
import com.priravik.priravik.data.room.AddressEntityConverter

internal class SaveJointTripsTransactionBlock(
    private val dataSource: NewLocalDataSourceImpl,
    private val trips: List<ShortJointTrip>
) {

    suspend operator fun invoke() {
        // Clearing first means only this list remains after the insert.
        dataSource.database.configDao().clearAllTrips()
        val dao = dataSource.database.configDao()
        val tripsToSave = AddressEntityConverter.toRoomAddresses(trips)
        val insertedIds = dao.insertItems(tripsToSave)
        if (insertedIds.isNotEmpty()) {
            dataSource.dispatchChange(TabType.Trips)
        }
    }
}
