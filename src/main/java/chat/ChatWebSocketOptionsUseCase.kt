package chat

import app.chat.repository2.ConfigStore
import javax.inject.Inject
import app.lib.kotlinflow.WebSocketOptions
import dagger.Lazy
import kotlinx.coroutines.flow.Flow

class ChatWebSocketOptionsUseCase @Inject constructor(
    chatWebSocketOptionsRepositoryLazy: Lazy<ConfigStore>,
) {

    private val chatWebSocketOptionsRepository: ConfigStore by lazy { chatWebSocketOptionsRepositoryLazy.get() }

    /**
     * The chat socket's address, token and version that UpdateChatSettingsUseCase saves.
     */
    fun getWebSocketOptions(): Flow<WebSocketOptions> = chatWebSocketOptionsRepository.get()
}
