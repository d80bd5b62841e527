/*
 * Sealed hierarchy of message content kinds, so `when` over it can be exhaustive; Text wraps a
 * plain string.
 */
package app.chat.ui

sealed interface MessageContent {
    data class Text(val message: String): MessageContent
}
