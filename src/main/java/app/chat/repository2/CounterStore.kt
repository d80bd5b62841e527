/*
 * Declares per-id Long counter Flows, setting and moving counters between ids, and a Flow of ids.
 */
package app.chat.repository2

import kotlinx.coroutines.flow.Flow

interface CounterStore {
    fun getCounterFlow(id: Long): Flow<Long>

    suspend fun setCounter(id: Long)

    fun getCounterIds(): Flow<Long>

    suspend fun moveCounter(fromId: Long, toId: Long)
}
