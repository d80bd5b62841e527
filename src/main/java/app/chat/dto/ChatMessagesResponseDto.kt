package app.chat.dto

import T4.c_2

/**
 * Also inherits result_code and result_text; messages is null, not empty, when absent.
 */
internal data class ChatMessagesResponseDto(
  @c_2("last_message_read_id") val lastMessageReadId: Long? = null,
  @c_2("messages") val messages: List<ChatMessageDto>? = null
) : BaseResponseDto()
