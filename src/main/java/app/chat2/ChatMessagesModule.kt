package app.chat2

import app.chat.repository2.DetailStore
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/** The store of the chats' messages that the chat use cases read and write. */
@Module
@InstallIn(SingletonComponent::class)
abstract class ChatMessagesModule {
    @Binds @Singleton
    abstract fun bindChatMessages(impl: MessageDetails): DetailStore
}
