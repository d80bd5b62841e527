package app.chat.dto

import T4.c_2

/**
 * Message tied to an order_id; body uses the same nested text layout.
 */
internal data class ChatShortMessageDto(
  @c_2("id") val id: Long? = null,
  @c_2("order_id") val orderId: Long? = null,
  @c_2("body") val body: ChatBodyDto? = null
)
