/*
 * Room entity storing one tariff as JSON, keyed by its string code.
 */
package app.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "tariffs")
data class TariffWrapper(
    @PrimaryKey var code: String = "",
    val tariffJson: String? = null
)
