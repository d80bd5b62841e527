/*
 * Plain holder for a ticket footer's optional title and text, plus flags for posting and closed
 * state.
 */
package com.priravik.priravik.feature.ticket

data class TicketFooterData(
    val title: String?,
    val text: String?,
    val canPostInClosedTicket: Boolean,
    val allowBoundTrip: Boolean,
    val isTicketClosed: Boolean
)
