package chat

import javax.inject.Inject
import app.chat.model.ChatShortMessage
import app.chat.repository2.ListStore
import dagger.Lazy
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class GetChatShortMessagesUseCase @Inject constructor(
    chatShortMessagesRepositoryLazy: Lazy<ListStore>,
) {

    private val shortMessagesRepository: ListStore by lazy { chatShortMessagesRepositoryLazy.get() }

    /**
     * The trip's new-message previews that UpdateShortChatMessagesUseCase stores.
     */
    fun observe(tripId: Long): Flow<List<ChatShortMessage>> =
        shortMessagesRepository.getItemsFlow(tripId).map { messages -> messages.map { it.toChatShortMessage() } }
}
