/*
 * Declares suspend remote calls for listing ticket records, sending a message, cancelling a ticket
 * and placing a call.
 */
package app.tickets.api

import app.network.BaseResponseDto
import app.notes.dto.NoteRecord

interface TicketRemoteSource {

    suspend fun getTickets(id: Long): List<NoteRecord>?

    suspend fun sendMessage(ticketId: Long, text: String, guid: String): BaseResponseDto

    suspend fun cancelTicket(ticketId: Long,  reason: String): BaseResponseDto

    /**
     * Unlike sendMessage and cancelTicket, this call may return null.
     */
    suspend fun callTo(orderId: Long, contactType: String, callType: String): BaseResponseDto?
}
