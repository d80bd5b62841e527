/*
 * Room entity storing one country as a JSON string under an integer id.
 */
package app.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "countries")
data class CountryWrapper(
    @PrimaryKey var id: Int = 0,
    val countryJson: String? = null
)
