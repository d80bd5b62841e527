package chat

import dagger.Lazy
import app.chat.repository2.SignalStore

class ChatTypingUseCase(
    chatTypingEventRepositoryLazy: Lazy<SignalStore>,
) {

    /**
     * Resolved on the first send, not at construction.
     */
    private val chatTypingEventRepository by lazy { chatTypingEventRepositoryLazy.get() }

    suspend fun sendTypingEvent(offered: Long) {
        chatTypingEventRepository.clearSignal(offered)
    }

}
