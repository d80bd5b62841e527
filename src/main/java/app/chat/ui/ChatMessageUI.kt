/*
 * Display model for one chat message: content, delivery status, direction, bubble shape, time as a
 * string and an optional author name.
 */
package app.chat.ui

data class ChatMessageUI(
    val id: Long,
    val isNew: Boolean,
    val data: MessageContent,
    val status: DeliveryStatus,
    val direction: Direction,
    val bubbleType: BubbleType,
    val time: String,
    val authorName: String?
)
