package chat

import javax.inject.Inject
import app.chat.repository2.SignalStore
import dagger.Lazy
import kotlinx.coroutines.flow.Flow

class ChatTypingEventUseCase @Inject constructor(
    chatTypingEventRepositoryLazy: Lazy<SignalStore>,
) {

    private val chatTypingEventRepository by lazy { chatTypingEventRepositoryLazy.get() }

    /**
     * Emits each time the driver types in the trip's chat; ChatTypingUseCase signals the events.
     */
    fun observe(tripId: Long): Flow<Unit?> = chatTypingEventRepository.getSignalFlow(tripId)
}
