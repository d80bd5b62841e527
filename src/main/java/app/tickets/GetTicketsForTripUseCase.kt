package app.tickets

import Oc.a_2
import app.chat.remote.ChatListSource
import app.result.Result
import app.ticket.mapper.TicketItemMapper
import app.ticket.model.Ticket

class GetTicketsForTripUseCase(
    ticketsRepositoryLazy: a_2<ChatListSource>
) {

    private val ticketsRepository by lazy { ticketsRepositoryLazy.get() }

    suspend operator fun invoke(tripId: Long): Result<List<Ticket>> {
        // An empty tickets list is still Success. Only a null response, a success flag that isn't
        // true, or null tickets gives Failure.
        return ticketsRepository.fetchChatState(tripId)
            ?.takeIf { it.success == true }
            ?.tickets
            ?.toList()
            ?.map { TicketItemMapper.toTicketItem(it) }
            ?.let { Result.Success(it) }
            ?: Result.Failure(null)
    }
}
