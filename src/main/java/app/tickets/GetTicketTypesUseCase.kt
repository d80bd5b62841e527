/*
 * Returns the available ticket types as key-value pairs.
 */
package app.tickets

import dagger.Lazy
import javax.inject.Inject
import app.chat.remote.ChatListSource
import app.network.KeyValuePair
import app.result.Result

class GetTicketTypesUseCase @Inject constructor(
    ticketsRepositoryLazy: Lazy<ChatListSource>
) {

    private val ticketsRepository by lazy { ticketsRepositoryLazy.get() }

    suspend operator fun invoke(): Result<List<KeyValuePair>> {
        // A null response and an empty list both become Failure(null), so a Success result always
        // holds at least one pair.
        return ticketsRepository.getTicketTypes()
            ?.toList()
            ?.ifEmpty { null }
            ?.let { Result.Success(it) }
            ?: Result.Failure(null)
    }
}
