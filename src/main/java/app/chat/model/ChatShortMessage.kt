/*
 * A compact message record that ties a message id to an order.
 */
package app.chat.model

data class ChatShortMessage(
    val id: Long,
    val orderId: Long,
    val body: MessageBody,
)
