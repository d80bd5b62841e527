/*
 * Pairs an optional push message with an optional URL, read from the JSON keys Notification and
 * Url.
 */
package app.config2

import app.push.dto.PushMessageDto
import com.google.gson.annotations.SerializedName

data class HeaderNotification(
    @SerializedName("Notification")
    val notification: PushMessageDto? = null,
    @SerializedName("Url")
    val url: String? = null
)
