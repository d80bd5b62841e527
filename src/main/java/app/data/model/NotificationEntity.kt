package app.data.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One received notification, keyed by uuid; isShown is 1 once it was displayed.
 */
@Entity(tableName = "notifications")
data class NotificationEntity(
    @PrimaryKey val uuid: String = "",
    @ColumnInfo(name = "message_id") val messageId: String? = null,
    @get:JvmName("getIsShown") @ColumnInfo(name = "is_shown") val isShown: Int = 0,
    @ColumnInfo(name = "delivery_timestamp") val deliveryTimestamp: Long? = null,
    @get:JvmName("getPushMessageJson") @ColumnInfo(name = "push_message_json") val json: String? = null
)
