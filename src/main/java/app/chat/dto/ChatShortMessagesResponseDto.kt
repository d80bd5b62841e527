/*
 * Short messages across orders, the latest message id, per-order unread counts and the inherited
 * result fields.
 */
package app.chat.dto

import com.google.gson.annotations.SerializedName

data class ChatShortMessagesResponseDto(
  @SerializedName("messages") val messages: List<ChatShortMessageDto>? = null,
  @SerializedName("last_message_id") val lastMessageId: Long? = null,
  @SerializedName("not_read_messages") val notReadMessages: List<ChatNotReadMessageCountDto>? = null
) : BaseResponseDto()
