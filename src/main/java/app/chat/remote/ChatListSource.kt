package app.chat.remote

import app.network.KeyValuePair
import app.ticket.dto.TicketListResponseDto

interface ChatListSource {
    suspend fun getTickets(orderId: Long): TicketListResponseDto
    /**
     * Unlike getTickets, this takes no id and returns key-value pairs.
     */
    suspend fun getTicketTypes(): List<KeyValuePair>?
}
