package app.chat.dto

import T4.c_2

/**
 * Also carries result_code and result_text; unread counts come per order, not as one total.
 */
internal data class ChatShortMessagesResponseDto(
  @c_2("messages") val messages: List<ChatShortMessageDto>? = null,
  @c_2("last_message_id") val lastMessageId: Long? = null,
  @c_2("not_read_messages") val notReadMessages: List<ChatNotReadMessageCountDto>? = null
) : BaseResponseDto()
