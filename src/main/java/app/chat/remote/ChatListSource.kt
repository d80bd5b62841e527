package app.chat.remote

import app.network.KeyValuePair
import app.ticket.dto.TicketListResponseDto

interface ChatListSource {
    suspend fun fetchChatState(id: Long): TicketListResponseDto
    /**
     * Unlike fetchChatState, this takes no id and returns key-value pairs.
     */
    suspend fun fetchChatList(): List<KeyValuePair>?
}
