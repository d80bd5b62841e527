/*
 * Exposes one observable calculation item, with save and reset operations.
 */
package app.chat.repository

import app.dto.CalculateItemDto
import kotlinx.coroutines.flow.StateFlow

interface ChatMessageStore {

    fun get(): StateFlow<CalculateItemDto?>

    suspend fun saveMessage(item: CalculateItemDto?)

    fun reset()
}
