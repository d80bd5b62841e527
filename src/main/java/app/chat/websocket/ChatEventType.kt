/*
 * Names the chat events exchanged over the web socket, matched by name.
 */
package app.chat.websocket

enum class ChatEventType {
    TypingEvent, UserHasNewMessage
}
