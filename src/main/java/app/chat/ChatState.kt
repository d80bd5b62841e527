/*
 * Immutable snapshot of chat screen state; every field has a default, so ChatState() describes an
 * empty, idle screen with calls disallowed and no driver details.
 */
package app.chat

import app.chat.ui.ChatMessageUI

data class ChatState(
    val messages: List<ChatMessageUI> = emptyList(),
    val isCallAllowed: Boolean = false,
    val driverName: String? = null,
    val driverPhotoUrl: String? = null,
    val countOfNewMessages: Int = 0,
    val isSendingMessage: Boolean = false,
    val isLoading: Boolean = false,
    val isDriverTyping: Boolean = false,
    val text: String? = null,
)
