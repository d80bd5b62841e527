/*
 * Forwards a typing event by passing the given offered value to clearSignal on a SignalStore that
 * is resolved lazily on first use.
 */
package chat

import dagger.Lazy
import javax.inject.Inject
import app.chat.repository2.SignalStore

class ChatTypingUseCase @Inject constructor(
    chatTypingEventRepositoryLazy: Lazy<SignalStore>,
) {

    private val chatTypingEventRepository by lazy { chatTypingEventRepositoryLazy.get() }

    suspend fun sendTypingEvent(offered: Long) {
        chatTypingEventRepository.clearSignal(offered)
    }

}
