package app.data.model

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface FavoriteDao {
    @Query("SELECT COUNT(*) FROM favorites")
    suspend fun countFavorites(): Int

    @Query("SELECT * FROM favorites WHERE id = :id")
    suspend fun findById(id: String): FavoriteWrapper?

    @Insert
    suspend fun insertAll(favorites: List<FavoriteWrapper>): List<Long>

    @Query("SELECT * FROM favorites")
    suspend fun getAll(): List<FavoriteWrapper>
}
