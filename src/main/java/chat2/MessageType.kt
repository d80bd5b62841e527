/*
 * Lists the three values, UNKNOWN, INCOMING and OUTGOING, that ChatMessage.type can hold.
 */
package chat2

enum class MessageType {
    UNKNOWN,
    INCOMING,
    OUTGOING
}
