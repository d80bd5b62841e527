package app.chat.dto

import T4.c_2

/**
 * Unread count for one order; both fields default to null.
 */
internal data class ChatNotReadMessageCountDto(
  @c_2("order_id") val orderId: Long? = null,
  @c_2("not_read_messages_count") val notReadMessagesCount: Int? = null
)
