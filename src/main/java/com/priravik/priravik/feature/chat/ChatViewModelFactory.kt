/*
 * Dagger assisted factory that passes the launching Intent to ChatViewModel at runtime.
 */
package com.priravik.priravik.feature.chat

import dagger.assisted.AssistedFactory
import android.content.Intent

@AssistedFactory
interface ChatViewModelFactory {
    fun create(intent: Intent): ChatViewModel
}
