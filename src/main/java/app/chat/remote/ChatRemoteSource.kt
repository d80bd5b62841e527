package app.chat.remote

import app.network.BaseResponseDto
import app.ticket.dto.TicketIdRequestDto
import app.ticket.dto.TicketMessageListResponseDto

/**
 * Every call suspends. fetchChatMessage is the only one whose arguments may all be null.
 */
interface ChatRemoteSource {
    suspend fun fetchChatStatus(id: Long): TicketMessageListResponseDto?
    suspend fun sendChatMessage(id: Long, valueType: Int, message: String): BaseResponseDto?
    suspend fun fetchChatMessage(delta: Long?, accept: Int?, id: String?, res: Long?): TicketIdRequestDto?
}
