/*
 * Declares a per-id Flow of Unit events and a suspending clear by id.
 */
package app.chat.repository2

import kotlinx.coroutines.flow.Flow

interface SignalStore {
    fun getSignalFlow(id: Long): Flow<Unit>

    suspend fun clearSignal(id: Long)
}
