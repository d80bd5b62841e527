/*
 * Message direction, with UNKNOWN as a third value besides incoming and outgoing.
 */
package app.chat.ui

enum class Direction {
    INCOMING,
    OUTGOING,

    UNKNOWN
}
