package app.data.model

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface SettingsDao {
    /**
     * Null when no settings were saved.
     */
    @Query("SELECT * FROM settings")
    suspend fun getSettings(): SettingsWrapper?

    @Query("DELETE FROM settings")
    suspend fun deleteAllSettings()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSettings(settings: SettingsWrapper)
}
