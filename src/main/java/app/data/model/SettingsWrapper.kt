/*
 * Room entity storing settings as JSON, with the column explicitly named settings_json in the
 * table.
 */
package app.data.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "settings")
data class SettingsWrapper(
    @PrimaryKey val id: Int = 0,
    @ColumnInfo(name = "settings_json") val settingsJson: String? = null
)
