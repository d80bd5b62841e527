package app.chat.remote

import app.network.BaseResponseDto
import app.ticket.dto.TicketIdRequestDto
import app.ticket.dto.TicketMessageListResponseDto

/**
 * Every call suspends. sendTicketMessage is the only one whose arguments may all be null.
 */
interface ChatRemoteSource {
    suspend fun getTicketMessages(ticketId: Long): TicketMessageListResponseDto?
    suspend fun rateTicketMessage(ticketId: Long, baseId: Int, rating: String): BaseResponseDto?
    suspend fun sendTicketMessage(ticketId: Long?, ticketType: Int?, text: String?, rideId: Long?): TicketIdRequestDto?
}
