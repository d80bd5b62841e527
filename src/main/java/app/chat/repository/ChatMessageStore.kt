package app.chat.repository

import app.dto.CalculateItemDto
import app.flow.StateStream

internal interface ChatMessageStore {

    fun get(): StateStream<CalculateItemDto?>

    /**
     * The item is nullable, matching the nullable value get() streams.
     */
    suspend fun saveMessage(item: CalculateItemDto?)

    fun reset()
}
