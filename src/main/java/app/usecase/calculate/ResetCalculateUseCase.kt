package app.usecase.calculate

import Oc.a_2
import app.chat.repository.ChatMessageStore

class ResetCalculateUseCase(
    calculateLocalRepositoryLazy: a_2<ChatMessageStore>
) {

    private val localRepository: ChatMessageStore by lazy { calculateLocalRepositoryLazy.get() }

    /**
     * The repository is resolved on the first reset, not at construction.
     */
    fun reset() = localRepository.reset()
}
