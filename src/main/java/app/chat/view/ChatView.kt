package app.chat.view

/**
 * Receives what the message list reports back to its screen: a long press on a message hands
 * over its text to be copied.
 */
interface ChatView {
    fun onMessageCopy(message: String)
}
