/*
 * Room DAO for favorites with bulk insert, full read and wipe; findById returns null when no
 * favorite has the given id.
 */
package app.data.model

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface FavoriteDao {
    @Query("DELETE FROM favorites")
    suspend fun deleteAll(): Int

    @Query("SELECT * FROM favorites WHERE id = :id")
    suspend fun findById(id: String): FavoriteWrapper?

    @Insert
    suspend fun insertAll(favorites: List<FavoriteWrapper>): List<Long>

    @Query("SELECT * FROM favorites")
    suspend fun getAll(): List<FavoriteWrapper>
}
