package app.data.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * When an order of a base was archived; the timestamp may be unknown.
 */
@Entity(tableName = "archive_order_date")
data class ArchiveOrderDate(
    @PrimaryKey @ColumnInfo(name = "base_id") val baseId: Int = 0,
    val timestamp: Long? = null
)
