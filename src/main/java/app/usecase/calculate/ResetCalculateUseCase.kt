package app.usecase.calculate

import dagger.Lazy
import app.chat.repository.ChatMessageStore

class ResetCalculateUseCase(
    calculateLocalRepositoryLazy: Lazy<ChatMessageStore>
) {

    private val localRepository: ChatMessageStore by lazy { calculateLocalRepositoryLazy.get() }

    /**
     * The repository is resolved on the first reset, not at construction.
     */
    fun reset() = localRepository.reset()
}
