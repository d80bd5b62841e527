package app.data.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The last hello response, stored as JSON text.
 */
@Entity(tableName = "hello")
data class HelloEntity(
    @PrimaryKey val id: Int = 0,
    @get:JvmName("getHelloJson") @ColumnInfo(name = "hello_json") val json: String? = null
)
