package app.data.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One click on a menu item of the given type in a city, keyed by its time.
 */
@Entity(tableName = "menu_clicks")
data class MenuClick(
    @PrimaryKey val timestamp: Long = 0,
    val type: String = "",
    @ColumnInfo(name = "city_id") val cityId: Int = 0
)
