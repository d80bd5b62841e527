/*
 * Four view commands, each returning Unit; only setSendEnabled takes an argument.
 */
package app.chat

interface ChatView {
    fun setSendEnabled(enabled: Boolean)
    fun scrollToBottom()
    fun clearInput()
    fun close()
}
