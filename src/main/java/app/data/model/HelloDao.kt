package app.data.model

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface HelloDao {
    /**
     * Null when the table is empty.
     */
    @Query("SELECT * FROM hello LIMIT 1")
    suspend fun getHello(): HelloEntity?

    @Query("DELETE FROM hello")
    suspend fun deleteAll()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entity: HelloEntity)
}
