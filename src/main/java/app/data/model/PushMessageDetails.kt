package app.data.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * How many times push messages of one type were shown.
 */
@Entity(tableName = "push_message_details")
data class PushMessageDetails(
    @PrimaryKey val type: String = "",
    @ColumnInfo(name = "show_count") val showCount: Int = 0
)
