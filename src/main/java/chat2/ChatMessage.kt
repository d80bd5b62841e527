/*
 * Holds one chat message's id, read flag, text, time string and both type enums.
 */
package chat2

data class ChatMessage(
    val id: Long,
    val isRead: Boolean,
    val text: String,
    val time: String,
    val type: MessageType,
    val subType: MessageSubType,
)
