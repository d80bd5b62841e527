/*
 * Fetches the tickets of one trip and maps each to a domain Ticket.
 */
package app.tickets

import dagger.Lazy
import javax.inject.Inject
import app.chat.remote.ChatListSource
import app.result.Result
import app.ticket.mapper.toTicketItem
import app.ticket.model.Ticket

class GetTicketsForTripUseCase @Inject constructor(
    ticketsRepositoryLazy: Lazy<ChatListSource>
) {

    private val ticketsRepository by lazy { ticketsRepositoryLazy.get() }

    suspend operator fun invoke(tripId: Long): Result<List<Ticket>> {
        // A null response, a success flag that isn't true, or a null tickets field becomes
        // Failure(null), while an empty tickets list still yields Success with an empty list.
        return ticketsRepository.getTickets(tripId)
            ?.takeIf { it.success == true }
            ?.tickets
            ?.toList()
            ?.map { it.toTicketItem() }
            ?.let { Result.Success(it) }
            ?: Result.Failure(null)
    }
}
