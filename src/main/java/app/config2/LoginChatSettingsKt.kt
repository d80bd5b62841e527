/*
 * True when the chat mode is NEW in any letter case, and null when the mode is absent.
 */
package app.config2

fun LoginChatSettings.isNewChatMode(): Boolean? = chatMode?.equals(other = "NEW", ignoreCase = true)
