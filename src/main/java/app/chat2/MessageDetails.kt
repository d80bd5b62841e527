package app.chat2

import app.chat.dto.ChatMessageDto
import app.chat.repository2.DetailStore
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * The messages of each order's chat, oldest first. A fetch brings the messages after the last id,
 * so each save merges them in by id: a message that comes again replaces the one kept.
 */
class MessageDetails @Inject constructor() : DetailStore {
    private val messagesByChat = mutableMapOf<Long, MutableStateFlow<List<ChatMessageDto>>>()

    private fun flowOf(chatId: Long) = synchronized(this) {
        messagesByChat.getOrPut(chatId) { MutableStateFlow(emptyList()) }
    }

    override fun getDetailsFlow(tripId: Long): Flow<List<ChatMessageDto>> = flowOf(tripId).asStateFlow()

    /** The ids of the chat's new incoming messages up to [orderId], the message read last. */
    override fun getDetailIds(tripId: Long, orderId: Long): List<Long> =
        flowOf(tripId).value.filter { it.isIncoming == true && it.isNew == true && (it.id ?: 0L) <= orderId }.mapNotNull { it.id }

    override fun saveDetails(orderId: Long, details: List<ChatMessageDto>) {
        flowOf(orderId).update { kept ->
            (kept.filter { old -> details.none { it.id == old.id } } + details).sortedBy { it.id ?: 0L }
        }
    }
}
