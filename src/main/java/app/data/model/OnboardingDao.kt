package app.data.model

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface OnboardingDao {
    @Query("SELECT * FROM onboarding WHERE type=:type")
    suspend fun getOnboarding(type: String?): Onboarding?

    @Query("DELETE FROM onboarding WHERE type=:type")
    suspend fun deleteOnboarding(type: String?): Int

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOnboarding(onboarding: Onboarding)
}
