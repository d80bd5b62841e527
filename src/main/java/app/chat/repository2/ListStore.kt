/*
 * Declares storage of ChatShortMessageDto lists keyed by Long id: per-id and whole-map Flows, a
 * suspending save and a bulk delete by ids.
 */
package app.chat.repository2

import app.chat.dto.ChatShortMessageDto
import kotlinx.coroutines.flow.Flow

interface ListStore {
    fun getItemsFlow(id: Long): Flow<List<ChatShortMessageDto>>

    suspend fun saveItems(id: Long, items: List<ChatShortMessageDto>)

    suspend fun deleteItems(ids: List<Long>)

    fun getAll(): Flow<Map<Long, List<ChatShortMessageDto>>>
}
