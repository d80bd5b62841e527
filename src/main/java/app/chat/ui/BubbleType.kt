/*
 * Four bubble shapes a message can take; each ChatMessageUI carries one.
 */
package app.chat.ui

enum class BubbleType {
    FIRST,
    MIDDLE,
    LAST,
    SINGLE
}
