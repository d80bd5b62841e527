package app.data.model

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface NotificationDao {
    @Query("SELECT * FROM notifications WHERE uuid =:uuid LIMIT 1")
    suspend fun findByUuid(uuid: String?): NotificationEntity?

    @Query("SELECT * FROM notifications WHERE message_id =:messageId LIMIT 1")
    suspend fun findByMessageId(messageId: String?): NotificationEntity?

    @Query("DELETE FROM notifications WHERE uuid IN (:uuids)")
    suspend fun deleteByUuids(uuids: List<String>): Int

    @Query("DELETE FROM notifications WHERE message_id =:messageId")
    suspend fun deleteByMessageId(messageId: String?): Int

    /**
     * Newest first; rows without a delivery time come last.
     */
    @Query("SELECT * FROM notifications ORDER BY delivery_timestamp DESC")
    suspend fun getAll(): List<NotificationEntity>

    @Query("DELETE FROM notifications WHERE uuid =:uuid")
    suspend fun deleteByUuid(uuid: String?): Int

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entity: NotificationEntity): Long
}
