package app.chat

/**
 * Implemented by the activity that hosts ChatFragment; the fragment finds it through its context
 * and forwards what only the host can do.
 */
interface ChatHostListener {
    fun clearInput()
    fun setSendEnabled(isEnabled: Boolean)
    fun showCallMethodsPanel()
    fun close()
}
