package app.chat.dto

import T4.c_2

/**
 * Request body listing messages to mark read; ids default to null, not an empty list.
 */
data class ChatMarkAsReadBodyDto(
  @c_2("read_message_ids") val readMessageIds: List<Long>? = null
)
