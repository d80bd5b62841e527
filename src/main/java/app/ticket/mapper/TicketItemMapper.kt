/*
 * Converts a ticket response into a Ticket, replacing every missing field with a fixed default.
 */
package app.ticket.mapper

import app.ticket.dto.TicketResponseDto
import app.ticket.model.Ticket

fun TicketResponseDto.toTicketItem(): Ticket {
    // Missing ids and the new-messages value become -1, the note type id becomes 0, and strings
    // become empty.
    return Ticket(
        id ?: -1,
        baseId ?: -1,
        status ?: "",
        date ?: "",
        baseIdTarget ?: -1,
        groupIdTarget ?: -1,
        phone ?: "",
        noteTypeId ?: 0,
        noteType ?: "",
        text ?: "",
        answers ?: "",
        newMessagesExist ?: -1
    )
}
