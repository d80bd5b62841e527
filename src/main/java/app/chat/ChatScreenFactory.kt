/*
 * Dagger assisted factory that builds NewChatViewModel from a Bundle passed at runtime, which may
 * be null.
 */
package app.chat

import dagger.assisted.AssistedFactory
import android.os.Bundle

@AssistedFactory
interface ChatScreenFactory {
    fun create(arguments: Bundle?): NewChatViewModel
}
