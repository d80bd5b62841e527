package chat2

/**
 * A ticket chat's messages as one loaded page; it reads as the list itself.
 */
data class ChatMessageList(val messages: List<ChatMessage>) : List<ChatMessage> by messages
