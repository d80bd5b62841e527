/*
 * Holds a reply's message type, which Gson reads from the JSON field message_type.
 */
package app.chat.websocket

import com.google.gson.annotations.SerializedName

internal data class ReplyData(
    @SerializedName("message_type")
    val messageType: String,
)
