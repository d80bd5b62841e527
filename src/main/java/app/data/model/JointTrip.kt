package app.data.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One joint trip per row, stored as JSON text under its id.
 */
@Entity(tableName = "joint_trips")
data class JointTrip(
    @PrimaryKey val id: String = "",
    val createTimestamp: Long? = null,
    @ColumnInfo(name = "trip_json") val tripJson: String? = null
)
