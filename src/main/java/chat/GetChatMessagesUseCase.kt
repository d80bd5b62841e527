package chat

import javax.inject.Inject
import app.chat.model.ChatMessage
import app.chat.repository2.DetailStore
import dagger.Lazy
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class GetChatMessagesUseCase @Inject constructor(
    chatMessagesRepositoryLazy: Lazy<DetailStore>,
) {

    private val messagesRepository: DetailStore by lazy { chatMessagesRepositoryLazy.get() }

    /**
     * The trip's messages as UpdateChatMessagesUseCase stored them, again after every update.
     */
    fun observe(tripId: Long): Flow<List<ChatMessage>> =
        messagesRepository.getDetailsFlow(tripId).map { messages -> messages.map { it.toChatMessage() } }
}
