/*
 * Room entity holding one order's trip details as JSON, one row per orderId.
 */
package app.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "tripdetails")
data class TripDetailsWrapper(
    @PrimaryKey val orderId: String = "",
    val tripDetailsJson: String? = null
)
