/*
 * Holds one chat message: its direction, author, type, time and body.
 */
package app.chat.model

data class ChatMessage(
    val id: Long,
    val isIncoming: Boolean,
    val authorName: String,
    val type: String,
    val isNew: Boolean,
    val time: String,
    val body: MessageBody,
)
