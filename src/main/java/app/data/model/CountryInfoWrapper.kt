package app.data.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Each country's extra info is one row, stored as text in countryInfoJson under id.
 */
@Entity(tableName = "countries_info")
data class CountryInfoWrapper(
    @PrimaryKey var id: Int = 0,
    @ColumnInfo(name = "country_info_json") val countryInfoJson: String? = null
)
