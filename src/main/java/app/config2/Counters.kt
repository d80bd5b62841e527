package app.config2

import com.google.gson.annotations.SerializedName

/**
 * Counts the hello carries for the menu's badges. A missing key leaves null, read as zero.
 */
data class Counters(
    @SerializedName("NotificationsCount")
    val notificationsCount: Int? = null
)
