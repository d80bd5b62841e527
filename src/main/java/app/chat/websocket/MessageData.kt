/*
 * Holds the order id carried in chat event payloads.
 */
package app.chat.websocket

import com.google.gson.annotations.SerializedName

data class MessageData(
    @SerializedName("orderId")
    val orderId: Long
)
