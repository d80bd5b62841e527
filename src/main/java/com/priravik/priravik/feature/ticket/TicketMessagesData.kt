package com.priravik.priravik.feature.ticket

import app.ticket.model.Conversation

/**
 * Conversation list plus a flag and optional text for the rating prompt.
 */
data class TicketMessagesData(
    val messages: List<Conversation>,
    val rateTicket: Boolean,
    val rateTicketText: String?
)
