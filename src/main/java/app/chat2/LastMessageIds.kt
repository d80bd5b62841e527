package app.chat2

import app.chat.repository2.CounterStore
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.update

/**
 * The last message ids of the chats: the settings reply gives one for all chats, and a chat whose
 * messages were fetched keeps its own read id (moveCounter(chatId, lastReadId)).
 */
class LastMessageIds @Inject constructor() : CounterStore {
    private val common = MutableStateFlow(0L)
    private val byChat = MutableStateFlow<Map<Long, Long>>(emptyMap())

    override fun getCounterFlow(id: Long): Flow<Long> =
        combine(common, byChat) { lastId, chats -> chats[id] ?: lastId }.distinctUntilChanged()

    override suspend fun setCounter(id: Long) {
        common.value = id
    }

    override fun getCounterIds(): Flow<Long> = common

    override suspend fun moveCounter(fromId: Long, toId: Long) {
        byChat.update { it + (fromId to toId) }
    }
}
