/*
 * Loads a ticket's messages from the remote chat source and maps them to the domain list. A null
 * response or one whose success flag isn't true becomes Failure(null).
 */
package app.tickets

import dagger.Lazy
import javax.inject.Inject
import app.chat.remote.ChatRemoteSource
import app.result.Result
import app.ticket.mapper.toTicketMessageList
import com.priravik.domain.model.tickets.TicketMessageList

class GetTicketMessagesUseCase @Inject constructor(
    ticketMessagesRepositoryLazy: Lazy<ChatRemoteSource>
) {

    /**
     * The source is obtained from Dagger only on the first invoke, not at construction.
     */
    private val ticketMessagesRepository by lazy { ticketMessagesRepositoryLazy.get() }

    suspend operator fun invoke(id: Long): Result<TicketMessageList> {
        return ticketMessagesRepository.getTicketMessages(id)
            ?.takeIf { it.success == true }
            ?.let { Result.Success(it.toTicketMessageList()) }
            ?: Result.Failure(null)
    }
}
