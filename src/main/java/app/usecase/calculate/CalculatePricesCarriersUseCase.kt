/*
 * Fetches archived messages for the given params from the remote source and maps each one with
 * mapAddress. A null response becomes an empty list.
 */
package app.usecase.calculate

import dagger.Lazy
import javax.inject.Inject
import app.chat.repository.ChatRemoteSource
import app.profile.mapper.mapAddress

class CalculatePricesCarriersUseCase @Inject constructor(
    calculateRemoteRepositoryLazy: Lazy<ChatRemoteSource>
) {

    /**
     * The remote source is taken from the Dagger Lazy on first use, not at construction.
     */
    private val repository: ChatRemoteSource by lazy { calculateRemoteRepositoryLazy.get() }

    suspend operator fun invoke(params: Map<String, Any?>) = repository
        .fetchArchivedMessages(params)
        ?.map { it.mapAddress() }
        .orEmpty()
}
