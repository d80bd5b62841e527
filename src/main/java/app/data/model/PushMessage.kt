package app.data.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One received push message, keyed by uuid, stored as JSON text.
 */
@Entity(tableName = "push_messages")
data class PushMessage(
    @PrimaryKey val uuid: String = "",
    @ColumnInfo(name = "message_id") val messageId: String? = null,
    @ColumnInfo(name = "delivery_timestamp") val deliveryTimestamp: Long? = null,
    @ColumnInfo(name = "push_message_json") val pushMessageJson: String? = null
)
