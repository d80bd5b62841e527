/*
 * Messages plus the last read id, added to the inherited result fields.
 */
package app.chat.dto

import com.google.gson.annotations.SerializedName

data class ChatMessagesResponseDto(
  @SerializedName("last_message_read_id") val lastMessageReadId: Long? = null,
  @SerializedName("messages") val messages: List<ChatMessageDto>? = null
) : BaseResponseDto()
