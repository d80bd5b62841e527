package app.usecase.calculate

import Oc.a_2
import app.chat.repository.ChatRemoteSource
import app.profile.mapper.mapAddress

class CalculatePricesCarriersUseCase(
    calculateRemoteRepositoryLazy: a_2<ChatRemoteSource>
) {

    private val repository: ChatRemoteSource by lazy { calculateRemoteRepositoryLazy.get() }

    /**
     * A null result from fetchArchivedMessages becomes an empty list, never null; the repository
     * is resolved on first call.
     */
    suspend operator fun invoke(params: Map<String, Any>) = repository
        .fetchArchivedMessages(params)
        ?.map(::mapAddress)
        .orEmpty()
}
