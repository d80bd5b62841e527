package com.priravik.priravik.feature.chat

import android.content.Intent

/**
 * Builds a ChatViewModel whose ride id comes from the given intent.
 */
interface ChatViewModelFactory {
    fun create(intent: Intent): ChatViewModel
}
