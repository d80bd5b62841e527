package app.ticket.mapper

import app.ticket.dto.TicketResponseDto
import app.ticket.model.Ticket

fun TicketResponseDto.toTicketItem(): Ticket {
    // Missing fields become sentinels: -1 for ids and flags, 0 for note type id, and empty strings
    // for text.
    return Ticket(
        getId()?.toLong() ?: -1,
        getBaseId() ?: -1,
        getStatus() ?: "",
        getDate() ?: "",
        getBaseIdTarget() ?: -1,
        getGroupIdTarget() ?: -1,
        getPhone() ?: "",
        getNoteTypeId() ?: 0,
        getNoteType() ?: "",
        getSendTicket() ?: "",
        getAnswers() ?: "",
        getNewMessagesExist() ?: -1
    )
}
