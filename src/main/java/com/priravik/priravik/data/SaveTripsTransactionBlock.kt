/*
 * Maps order statuses to trip entities and inserts them via configDao, signalling a Trips change
 * only if insertTrips returned ids.
 */
package com.priravik.priravik.data

import app.dto6.OrderStatus
import com.priravik.priravik.data.room.JointTripEntityMapper

internal class SaveTripsTransactionBlock(
    private val dataSource: NewLocalDataSourceImpl,
    private val orders: List<OrderStatus>
) {

    suspend operator fun invoke() {
        val dao = dataSource.database.configDao()
        // Unlike SaveJointTripsTransactionBlock, existing trips are not cleared first.
        val ordersToInsert = JointTripEntityMapper.toEntities(orders)
        val insertedIds = dao.insertTrips(ordersToInsert)
        if (insertedIds.isNotEmpty()) {
            dataSource.dispatchChange(TabType.Trips)
        }
    }
}
