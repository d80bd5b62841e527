/*
 * Declares storage of ChatMessageDto lists: a per-trip Flow, a synchronous id lookup by trip and
 * order, and saving by order id.
 */
package app.chat.repository2

import app.chat.dto.ChatMessageDto
import kotlinx.coroutines.flow.Flow

interface DetailStore {
    fun getDetailsFlow(tripId: Long): Flow<List<ChatMessageDto>>

    fun getDetailIds(tripId: Long, orderId: Long): List<Long>

    fun saveDetails(orderId: Long, details: List<ChatMessageDto>)
}
