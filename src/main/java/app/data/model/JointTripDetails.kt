package app.data.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The details of one joint trip, stored as JSON text under its id.
 */
@Entity(tableName = "joint_trip_details")
data class JointTripDetails(
    @PrimaryKey val id: String = "",
    @ColumnInfo(name = "trip_details_json") val tripDetailsJson: String? = null
)
