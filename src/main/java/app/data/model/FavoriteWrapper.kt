/*
 * Room entity storing one favorite as JSON, keyed by a string id.
 */
package app.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "favorites")
data class FavoriteWrapper(
    @PrimaryKey val id: String = "0",
    val favoriteJson: String? = null
)
