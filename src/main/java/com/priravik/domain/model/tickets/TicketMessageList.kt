/*
 * Response DTO holding an optional footer, comment and rating permission flags, and a list of
 * conversation messages.
 */
package com.priravik.domain.model.tickets

import androidx.annotation.Keep
import app.network.BaseResponseDto
import app.ticket.model.Conversation

@Keep
data class TicketMessageList(val footer: TicketFooter?, val flags: TicketFlags?, val messages: List<Conversation>?) : BaseResponseDto() {
    @Keep
    data class TicketFooter(val title: String?, val text: String?)
    @Keep
    data class TicketFlags(val canComment: Boolean, val canRating: Boolean)
}
