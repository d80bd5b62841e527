package app.ticket.mapper

import app.mapping.toEntity
import app.ticket.dto.TicketMessageDto
import app.ticket.dto.TicketMessageListResponseDto
import app.ticket.model.Conversation
import com.priravik.domain.model.tickets.TicketMessageList

fun TicketMessageListResponseDto.toTicketMessageList(): TicketMessageList {
    // A missing footer still yields a footer object, with null title and text.
    val footer =
        TicketMessageList.TicketFooter(getFooter()?.title, getFooter()?.text)
    // A flag is true only when the field is exactly "1". A null field or any other value gives
    // false.
    val flags = TicketMessageList.TicketFlags(
        ("1" == getFlags()?.canComment),
        ("1" == getFlags()?.canRating)
    )
    // A null message list stays null instead of becoming empty.
    val ticketMessages = getMessages()?.map { it.toMessage() }
    return TicketMessageList(
        footer, flags,
        ticketMessages
    )
}

fun TicketMessageDto.toMessage(): Conversation {
    return Conversation(
        status = getStatus(),
        isClosed = getClosed(),
        date = getDate(),
        id = getId(),
        orderId = getOrderId(),
        noteId = getNoteId(),
        text = getText(),
        isRead = getIsRead(),
        waitingDeadline = getWaitingDeadline(),
        dateEx = getDateEx(),
        type = getType(),
        rating = getRating(),
        user = getUser(),
        driverName = getDriverName(),
        sourceAddresses = getRouteEx()?.map {
            // A null route leaves sourceAddresses null. Otherwise each point is converted in
            // order.
            toEntity(it)
        }
    )
}
