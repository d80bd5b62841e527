package app.chat.websocket

import T4.c_2

/**
 * Typing event payload, converted with Gson in both directions.
 */
data class MessageData(
    @c_2("orderId")
    val orderId: Long
)
