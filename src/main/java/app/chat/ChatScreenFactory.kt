package app.chat

import android.os.Bundle

/**
 * arguments is nullable, so create must cope with a missing Bundle.
 */
interface ChatScreenFactory {
    fun create(arguments: Bundle?): NewChatViewModel
}
