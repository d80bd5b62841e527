package app.chat.usecase

import app.tickets.api.TicketRemoteSource
import javax.inject.Inject
import dagger.Lazy

/**
 * Requests a call for a ticket and returns the server's message, or an empty
 * string when there is none.
 */
class CallToUseCase @Inject constructor(
    private val chatRemoteRepositoryLazy: Lazy<TicketRemoteSource>
) {
    /**
     * Kotlin's lazy calls get() at most once, on the first invoke.
     */
    private val chatRemote by lazy { chatRemoteRepositoryLazy.get() }

    suspend operator fun invoke(ticketId: Long, from: String, to: String): String {
        val model = chatRemote.callTo(ticketId, from, to)
        // A null response and a null message both yield an empty string.
        return model?.message ?: ""
    }
}
