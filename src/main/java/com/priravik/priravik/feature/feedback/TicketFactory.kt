/*
 * Lets Dagger build a FeedbackViewModel for a given ticket id at runtime.
 */
package com.priravik.priravik.feature.feedback

import dagger.assisted.AssistedFactory

@AssistedFactory
interface TicketFactory {
    fun create(ticketId: Long): FeedbackViewModel
}
