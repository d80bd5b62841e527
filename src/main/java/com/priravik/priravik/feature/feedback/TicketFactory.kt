package com.priravik.priravik.feature.feedback

/**
 * Builds the view model for one ticket, chosen by its id.
 */
interface TicketFactory {
    fun create(ticketId: Long): FeedbackViewModel
}
