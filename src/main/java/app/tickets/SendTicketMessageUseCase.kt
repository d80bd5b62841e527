/*
 * Posts a ticket message through the chat remote source and returns the id from the reply on
 * success.
 */
package app.tickets

import dagger.Lazy
import javax.inject.Inject
import app.chat.remote.ChatRemoteSource
import app.result.Result

class SendTicketMessageUseCase @Inject constructor(ticketMessagesRepositoryLazy: Lazy<ChatRemoteSource>) {
    private val repositoryLazy = lazy {ticketMessagesRepositoryLazy.get()}
    private val repository: ChatRemoteSource get() = repositoryLazy.value

    suspend operator fun invoke(
        ticketId: Long?, ticketType: Int?, text: String?, rideId: Long?
    ): Result<Long?> {
        // All four arguments go to the remote source unchecked, so null ids or null text are
        // passed on as they are.
        val response = repository.sendTicketMessage(ticketId, ticketType, text, rideId)
        // A null reply, or one without success, becomes a failure carrying the reply's message if
        // there is one.
        return if (response?.success == true) {
            Result.Success(data = response.id)
        } else {
            Result.Failure(exception = Exception(response?.message))
        }
    }
}
