/*
 * Sends a rating for a ticket message through the chat remote source and turns the reply into a
 * success or failure result.
 */
package app.tickets

import dagger.Lazy
import javax.inject.Inject
import app.chat.remote.ChatRemoteSource
import app.result.Result

class RateTicketMessageUseCase @Inject constructor(ticketMessagesRepositoryLazy: Lazy<ChatRemoteSource>) {
    /**
     * The remote source is fetched only when the first rating is sent, and later calls reuse that
     * same instance.
     */
    private val repositoryLazy = lazy {ticketMessagesRepositoryLazy.get()}
    private val repository: ChatRemoteSource get() = repositoryLazy.value
    /**
     * A missing ticket id or base id fails at once, without calling the repository.
     */
    suspend operator fun invoke(ticketId: Long?, baseId: Int?, rating: String): Result<*> = if (ticketId == null || baseId == null) {
        Result.Failure(null)
    } else {
        val response = repository.rateTicketMessage(ticketId, baseId, rating)
        // Only a non-null reply with success set counts as success. A null reply fails with an
        // exception whose message is null.
        if (response?.success == true) {
            Result.Success(null)
        } else {
            Result.Failure(exception = Exception(response?.message))
        }
    }
}
