/*
 * Declares coroutine storage for PushMessageDto items: an observable Flow plus suspend calls to
 * look items up, save, delete and clear them.
 */
package app.remote

import app.push.dto.PushMessageDto
import kotlinx.coroutines.flow.Flow

interface ItemRepository {
    fun get(): Flow<PushMessageDto>
    suspend fun fetchItem(key: String): PushMessageDto?
    suspend fun loadItem(name: String): PushMessageDto?
    suspend fun saveItem(item: PushMessageDto, update: Boolean)
    suspend fun deleteItem(name: String)
    suspend fun clearItems()
}
