package app.data.model

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface PushMessageDao {
    @Query("SELECT * FROM push_messages WHERE uuid = :uuid")
    suspend fun getPushMessageByUuid(uuid: String): PushMessage?

    @Query("DELETE FROM push_messages")
    suspend fun deleteAllPushMessages(): Int

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPushMessages(pushMessages: List<PushMessage>): List<Long>

    @Query("SELECT * FROM push_messages WHERE message_id = :messageId")
    suspend fun getPushMessageByMessageId(messageId: String): PushMessage?

    @Query("SELECT * FROM push_message_details WHERE type =:type LIMIT 1")
    suspend fun getPushMessageDetailsByType(type: String): PushMessageDetails?

    @Query("DELETE FROM push_message_details")
    suspend fun deleteAllPushMessageDetails(): Int

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPushMessageDetails(pushMessageDetails: PushMessageDetails): Long

    @Query("DELETE FROM push_messages WHERE message_id IN (:messageIds)")
    suspend fun deletePushMessagesByMessageIds(messageIds: List<String>): Int
}
