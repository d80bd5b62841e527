package chat

import Oc.a_2
import app.chat.repository2.SignalStore

class ChatTypingUseCase(
    chatTypingEventRepositoryLazy: a_2<SignalStore>,
) {

    /**
     * Resolved on the first send, not at construction.
     */
    private val chatTypingEventRepository by lazy { chatTypingEventRepositoryLazy.get() }

    suspend fun sendTypingEvent(offered: Long) {
        chatTypingEventRepository.clearSignal(offered)
    }

}
