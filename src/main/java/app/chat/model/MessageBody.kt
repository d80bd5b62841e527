/*
 * Sealed message body type; text is the only variant declared here.
 */
package app.chat.model

sealed interface MessageBody {
    data class Text(val value: String) : MessageBody
}
