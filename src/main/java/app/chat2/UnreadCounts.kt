package app.chat2

import app.chat.repository2.IntStore
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update

/**
 * Unread message counts by chat id; a chat never saved counts 0, and each save keeps the other ids.
 */
class UnreadCounts @Inject constructor() : IntStore {
    private val counts = MutableStateFlow<Map<Long, Int>>(emptyMap())

    override fun getIntFlow(id: Long): Flow<Int> = counts.map { it[id] ?: 0 }.distinctUntilChanged()

    override suspend fun saveInts(values: Map<Long, Int>) {
        counts.update { it + values }
    }
}
