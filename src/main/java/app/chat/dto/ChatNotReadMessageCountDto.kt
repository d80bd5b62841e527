/*
 * Unread message count for a single order, keyed by order_id in JSON.
 */
package app.chat.dto

import com.google.gson.annotations.SerializedName

data class ChatNotReadMessageCountDto(
  @SerializedName("order_id") val orderId: Long? = null,
  @SerializedName("not_read_messages_count") val notReadMessagesCount: Int? = null
)
