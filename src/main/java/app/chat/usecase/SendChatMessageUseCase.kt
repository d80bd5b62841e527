package app.chat.usecase

import javax.inject.Inject
import app.result.Result
import app.tickets.api.TicketRemoteSource
import dagger.Lazy

/**
 * Sends a message to a ticket chat through the [TicketRemoteSource].
 */
class SendChatMessageUseCase @Inject constructor(
    private val chatRemoteRepositoryLazy: Lazy<TicketRemoteSource>
) {
    private val chatRemote by lazy { chatRemoteRepositoryLazy.get() }

    /**
     * @return Result.Success(Unit) on a successful send (response.success == true),
     *         Result.Failure(Exception(message)) otherwise.
     */
    suspend fun sendMessage(ticketId: Long, message: String): Result<Unit> {
        val response = chatRemote.cancelTicket(ticketId, message)
        // A null success flag is treated the same as false.
        return if (response.success == true) {
            Result.Success(Unit)
        } else {
            // The exception text is whatever message the response carries.
            Result.Failure(Exception(response.message))
        }
    }
}
