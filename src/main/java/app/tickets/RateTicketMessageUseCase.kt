package app.tickets

import dagger.Lazy
import javax.inject.Inject
import app.chat.remote.ChatRemoteSource
import app.result.Result

class RateTicketMessageUseCase @Inject constructor(ticketMessagesRepositoryLazy: Lazy<ChatRemoteSource>) {
    private val repositoryLazy = lazy {ticketMessagesRepositoryLazy.get()}
    private val repository: ChatRemoteSource get() = repositoryLazy.value
    /**
     * A missing message id or rate fails at once, without calling the repository.
     */
    suspend operator fun invoke(orderMessageId: Long?, rate: Int?, notes: String): Result<*> = if (orderMessageId == null || rate == null) {
        Result.Failure(null)
    } else {
        val response = repository.sendChatMessage(orderMessageId, rate, notes)
        // A null response counts as failure, and its message may be null too.
        if (response?.success == true) {
            Result.Success(null)
        } else {
            Result.Failure(exception = Exception(response?.message))
        }
    }
}
