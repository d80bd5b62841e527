/*
 * Room entity for an order row: JSON payload, baseId grouping, an Int active flag exposed to Java
 * as getIsActive, and a creation timestamp.
 */
package app.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "orders")
data class TripWrapper(
    @PrimaryKey val id: String = "",
    val baseId: Int = 0,
    @get:JvmName("getIsActive") val isActive: Int = 0,
    val createTimestamp: Long? = null,
    val tripJson: String? = null
)
