/*
 * Keeps in-memory chat short messages per key, each list in its own state flow, plus one flow of
 * the whole key-to-list map. saveItems appends to both. deleteItems empties lists but keeps their
 * keys, so collectors see an empty list.
 */
package app.chat2

import app.chat.dto.ChatShortMessageDto
import javax.inject.Inject
import app.chat.repository2.ListStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

internal class ItemCache @Inject constructor() : ListStore {
    private val itemsByKey = mutableMapOf<Long, MutableStateFlow<List<ChatShortMessageDto>>>()
    private val allItems = MutableStateFlow<Map<Long, List<ChatShortMessageDto>>>(mutableMapOf())

    override fun getItemsFlow(key: Long): Flow<List<ChatShortMessageDto>> {
        // A missing key gets an empty flow created under the lock, so later saves reach collectors
        // already waiting on it.
        return itemsByKey[key] ?: synchronized(this) {
            itemsByKey.getOrPut(key) { MutableStateFlow(emptyList()) }
        }
    }

    override suspend fun saveItems(key: Long, list: List<ChatShortMessageDto>) {
        val flow = itemsByKey[key] ?: synchronized(this) {
            itemsByKey.getOrPut(key) { MutableStateFlow(emptyList()) }
        }

        flow.update { it + list }
        // Example: key 5 holding [a], saved with [b], becomes [a, b] in both flows.
        allItems.update { map -> map + (key to (map[key] ?: emptyList()) + list) }
    }

    override suspend fun deleteItems(keys: List<Long>) {
        // Only keys saved or requested before are cleared; unknown keys are ignored.
        val toDelete = itemsByKey.keys intersect keys.toSet()

        if (toDelete.isNotEmpty()) {
            for (key in toDelete) {
                itemsByKey[key]?.update { emptyList() }
            }

            allItems.update { map ->
                map.toMutableMap().apply {
                    for (key in toDelete) {
                        put(key, emptyList())
                    }
                }
            }
        }
    }

    override fun getAll(): Flow<Map<Long, List<ChatShortMessageDto>>> = allItems.asStateFlow()

}
