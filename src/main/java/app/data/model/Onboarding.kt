package app.data.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One onboarding per type; isShown is 1 once it was displayed.
 */
@Entity(tableName = "onboarding")
data class Onboarding(
    @PrimaryKey val type: String = "",
    @get:JvmName("getIsShown") @ColumnInfo(name = "is_shown") val isShown: Int = 0,
    @ColumnInfo(name = "onboarding_json") val onboardingJson: String? = null
)
