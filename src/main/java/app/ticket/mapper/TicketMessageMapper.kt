/*
 * Converts ticket message responses into domain models: a whole list with its footer and flags,
 * and single messages into Conversation entries.
 */
package app.ticket.mapper

import app.mapping.toEntity
import app.ticket.dto.TicketMessageDto
import app.ticket.dto.TicketMessageListResponseDto
import app.ticket.model.Conversation
import com.priravik.domain.model.tickets.TicketMessageList

fun TicketMessageListResponseDto.toTicketMessageList(): TicketMessageList {
    // A footer is always created, with null title and text when the response has none.
    val footer =
        TicketMessageList.TicketFooter(this.footer?.title, this.footer?.text)
    // Each flag is true only when its string is exactly "1"; null, "0" or any other text gives
    // false.
    val flags = TicketMessageList.TicketFlags(
        ("1" == this.flags?.canComment),
        ("1" == this.flags?.canRating)
    )
    // Null messages stay null rather than becoming an empty list.
    val ticketMessages = messages?.map { it.toMessage() }
    return TicketMessageList(
        footer, flags,
        ticketMessages
    )
}

fun TicketMessageDto.toMessage(): Conversation {
    // Fields are copied under different names, for example orderId into id, noteId into
    // unreadCount and rating into lastMessage.
    return Conversation(
        category = status,
        isPinned = closed,
        summary = date,
        lastMessageId = id,
        id = orderId,
        unreadCount = noteId,
        detail = text,
        sortOrder = isRead,
        updatedAt = waitingDeadline,
        title = dateEx,
        priority = type,
        lastMessage = rating,
        subtitle = user,
        label = driverName,
        messages = routeEx?.map {
            // A null route leaves messages null. Otherwise each point is converted in
            // order.
            it.toEntity()
        }
    )
}
