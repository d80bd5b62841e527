/*
 * Defers fetching the CounterStore until observe first runs, then exposes that store's per-chat
 * counter Flow.
 */
package chat

import javax.inject.Inject
import dagger.Lazy
import app.chat.repository2.CounterStore
import kotlinx.coroutines.flow.Flow

class LazyChatMessageLastIdRepository @Inject constructor(
    chatMessageLastIdRepositoryLazy: Lazy<CounterStore>,
) {

    /**
     * Kotlin lazy calls the Dagger provider once, on first access.
     */
    private val chatMessageLastIdRepository: kotlin.Lazy<CounterStore> = lazy {
        chatMessageLastIdRepositoryLazy.get()
    }

    private val repository: CounterStore
        get() = chatMessageLastIdRepository.value

    fun observe(chatId: Long): Flow<Long> {
        return repository.getCounterFlow(chatId)
    }

}
