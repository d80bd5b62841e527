/*
 * Enumerates the five sub-type values, including UNKNOWN, that ChatMessage.subType can hold.
 */
package chat2

enum class MessageSubType {
    UNKNOWN,
    FIRST,
    MIDDLE,
    LAST,
    SINGLE
}
