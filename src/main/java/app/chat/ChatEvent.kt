/*
 * Closed set of chat events: three carry a payload (text or a message id) and three are singleton
 * data objects.
 */
package app.chat

sealed interface ChatEvent {
    data class EnterMessage(val text: String) : ChatEvent

    data object SendMessage : ChatEvent

    data object CallDriver : ChatEvent

    data object InputClick : ChatEvent

    data class Scrolled(val messageId: Long) : ChatEvent

    data class CopyMessage(val text: String) : ChatEvent
}
