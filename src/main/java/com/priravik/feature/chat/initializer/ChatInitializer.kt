/*
 * At app startup, obtains the chat web socket, short-message and new-message managers from the
 * Hilt singleton graph through the ChatDependencies entry point, so each gets provided during
 * startup; create only delegates to initializeChat.
 */
package com.priravik.feature.chat.initializer

import android.content.Context
import androidx.startup.Initializer
import app.chat.websocket.ChatWebSocketManager
import app.chat.websocket.NewChatMessageManager
import app.chat.websocket.ShortMessagesManager
import entrypoint.EntryPointLookup

internal class ChatInitializer: Initializer<Unit> {
    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()

    override fun create(context: Context) {
        initializeChat(context)
    }

    fun initializeChat(context: Context) {
        val dependencies = EntryPointLookup.get(context, ChatDependencies::class.java)
        // Resolving the dependencies is enough to create them
        dependencies.chatConnection
        dependencies.chatNotifier
        dependencies.chatRepository
    }

    @dagger.hilt.EntryPoint
    @dagger.hilt.InstallIn(dagger.hilt.components.SingletonComponent::class)
    interface ChatDependencies {
        val chatNotifier: ShortMessagesManager
        val chatRepository: NewChatMessageManager
        val chatConnection: ChatWebSocketManager
    }
}
