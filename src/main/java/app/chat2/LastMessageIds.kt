package app.chat2

import app.chat.repository2.CounterStore
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update

/**
 * The last message ids: the settings reply gives the newest of all chats (getCounterIds), and a
 * chat whose messages were fetched keeps its own read id (moveCounter(chatId, lastReadId)); a chat
 * not fetched yet starts from 0, so its first fetch brings its whole history.
 */
class LastMessageIds @Inject constructor() : CounterStore {
    private val common = MutableStateFlow(0L)
    private val byChat = MutableStateFlow<Map<Long, Long>>(emptyMap())

    override fun getCounterFlow(id: Long): Flow<Long> =
        byChat.map { chats -> chats[id] ?: 0L }.distinctUntilChanged()

    override suspend fun setCounter(id: Long) {
        common.value = id
    }

    override fun getCounterIds(): Flow<Long> = common

    override suspend fun moveCounter(fromId: Long, toId: Long) {
        byChat.update { it + (fromId to toId) }
    }
}
