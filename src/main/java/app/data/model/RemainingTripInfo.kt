package app.data.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The last known position of a trip and how many arrival-time cycles it has gone through.
 */
@Entity(tableName = "remaining_trip_info")
data class RemainingTripInfo(
    @PrimaryKey @ColumnInfo(name = "trip_id") val tripId: Long = 0,
    @ColumnInfo(name = "tta_cycles", defaultValue = "0") val ttaCycles: Int = 0,
    @ColumnInfo(defaultValue = "0") val lat: Double = 0.0,
    @ColumnInfo(defaultValue = "0") val lon: Double = 0.0,
    @ColumnInfo(defaultValue = "0") val alt: Double = 0.0
)
