package chat

import app.chat.model.ChatShortMessage
import javax.inject.Inject
import app.chat.repository2.ListStore
import dagger.Lazy
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class GetChatAllShortMessagesUseCase @Inject constructor(
    chatShortMessagesRepositoryLazy: Lazy<ListStore>,
) {

    private val shortMessagesRepository: ListStore by lazy { chatShortMessagesRepositoryLazy.get() }

    /**
     * Every trip's new-message previews that UpdateShortChatMessagesUseCase stores, by trip id.
     */
    fun getAllShortMessages(): Flow<Map<Long, List<ChatShortMessage>>> =
        shortMessagesRepository.getAll().map { all ->
            all.mapValues { (_, messages) -> messages.map { it.toChatShortMessage() } }
        }
}
