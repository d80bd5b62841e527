/*
 * Fetches tickets without a trip filter and maps each to a domain Ticket.
 */
package app.tickets

import dagger.Lazy
import javax.inject.Inject
import app.chat.remote.ChatListSource
import app.result.Result
import app.ticket.mapper.toTicketItem
import app.ticket.model.Ticket

class GetTicketsUseCase @Inject constructor(
    ticketsRepositoryLazy: Lazy<ChatListSource>
) {

    private val ticketsRepository by lazy { ticketsRepositoryLazy.get() }

    suspend operator fun invoke(): Result<List<Ticket>> {
        // Calls the same source method as the per-trip case, with the fixed id -1. A null
        // response, a false or null success flag, or missing tickets becomes Failure(null).
        return ticketsRepository.getTickets(-1)
            ?.takeIf { it.success == true }
            ?.tickets
            ?.toList()
            ?.map { it.toTicketItem() }
            ?.let { Result.Success(it) }
            ?: Result.Failure(null)
    }
}
