/*
 * Room DAO over the orders table, keyed by string id and grouped by integer baseId, plus lookups
 * in the remainingtrips and tripdetails tables. Several methods read the same orders rows into
 * different row classes, TripWrapper or JointTrip. The count queries by id, baseId or code report
 * whether a key already exists. Each @Insert here uses Room's default abort strategy, so inserting
 * a duplicate primary key fails.
 */
package app.data.model

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface TripDao {

    /**
     * Returns only 0 or 1, since id is the primary key of orders.
     */
    @Query("SELECT COUNT(*) FROM orders WHERE id = :id")
    suspend fun countById(id: String): Int

    @Insert
    suspend fun saveTrip(trip: ArchiveOrderDate)

    /**
     * Newest first; SQLite sorts null timestamps after all others in descending order.
     */
    @Query("SELECT * FROM orders WHERE baseId = :baseId ORDER BY createTimestamp DESC")
    suspend fun getTripsByBaseId(baseId: Int): List<TripWrapper>

    /**
     * Not suspending, so it blocks the calling thread; null when baseId has no rows or all its
     * timestamps are null.
     */
    @Query("SELECT createTimestamp FROM orders WHERE baseId = :baseId ORDER BY createTimestamp DESC LIMIT 1")
    fun getTimestampById(baseId: Int): Long?

    @Insert
    suspend fun insertItems(items: List<JointTrip>): List<Long>

    /**
     * Rows with a null timestamp are excluded too, because NULL <> 0 evaluates to NULL in SQL.
     */
    @Query("SElECT COUNT(*) FROM orders WHERE createTimestamp <> 0")
    suspend fun countAllTrips(): Int

    @Query("SELECT * FROM orders")
    suspend fun getAllItems(): List<JointTrip>

    @Insert
    suspend fun insertTrips(orders: List<TripWrapper>): List<Long>

    @Query("SELECT COUNT(*) FROM orders")
    suspend fun countTrips(): Int

    /**
     * Same rows as getAllItems, mapped to TripWrapper instead.
     */
    @Query("SELECT * FROM orders")
    suspend fun getAllTrips(): List<TripWrapper>

    @Query("SELECT * FROM orders WHERE id = :id")
    suspend fun findTripById(id: String): TripWrapper?

    @Query("SELECT * FROM orders WHERE id = :id")
    suspend fun findItemById(id: String): JointTrip

    @Query("DELETE FROM orders WHERE id = :orderId")
    suspend fun deleteTrip(orderId: Long)

    @Query("DELETE FROM orders WHERE baseId = :baseId")
    suspend fun deleteByBaseId(baseId: Int)

    @Query("SELECT COUNT(*) FROM orders WHERE baseId = :baseId")
    suspend fun countByBaseId(baseId: Int): Int

    @Query("DELETE FROM orders WHERE id = :id")
    suspend fun removeById(id: Long)

    @Query("SELECT COUNT(*) FROM remainingtrips")
    suspend fun countRecords(): Int

    @Query("SELECT COUNT(*) FROM tripdetails")
    suspend fun countTripDetails(): Int

    @Query("SELECT * FROM remainingtrips WHERE code = :code")
    suspend fun findRecordByCode(code: String): JointTripDetails?

    @Insert
    suspend fun insertRecord(orderId: JointTripDetails): Long

    /**
     * Matches the row by RemainingTripInfo's primary key; nothing changes if no row matches.
     */
    @Update
    suspend fun updateRecord(orderId: RemainingTripInfo)

    @Query("SELECT * FROM remainingtrips WHERE id = :id")
    suspend fun findRecordById(id: Long): RemainingTripInfo

    /**
     * Returns the new row ID.
     */
    @Insert
    suspend fun insertTripDetails(tripDetailsWrapper: TripDetailsWrapper): Long

    /**
     * Null when no details are stored for that order.
     */
    @Query("SELECT * FROM tripdetails WHERE orderId = :id")
    suspend fun findTripDetailsByOrderId(id: String): TripDetailsWrapper?

    @Query("SELECT COUNT(*) FROM remainingtrips WHERE code = :code")
    suspend fun countByCode(code: String): Int

    @Query("DELETE FROM orders")
    suspend fun clearAll()

    /**
     * Empties the trips table and returns the number of rows removed.
     */
    @Query("DELETE FROM trips")
    suspend fun deleteAllTrips(): Int

    /**
     * Empties the joint trips table and returns the number of rows removed.
     */
    @Query("DELETE FROM joint_trips")
    suspend fun clearAllTrips(): Int
}
