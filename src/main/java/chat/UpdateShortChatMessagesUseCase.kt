package chat

import app.chat.repository2.IntStore
import javax.inject.Inject
import app.chat.repository2.ListStore
import app.chat.repository2.NameStore
import app.chat.repository2.RemoteApi
import app.chat.repository2.StringStore
import app.language2.LanguageManager
import dagger.Lazy
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first

class UpdateShortChatMessagesUseCase @Inject constructor(
    chatHostnameRepositoryLazy: Lazy<StringStore>,
    chatUserTokenRepositoryLazy: Lazy<NameStore>,
    chatShortMessagesRepositoryLazy: Lazy<ListStore>,
    chatNotReadCountRepositoryLazy: Lazy<IntStore>,
    chatRemoteRepositoryLazy: Lazy<RemoteApi>,
    languageHandlerLazy: Lazy<LanguageManager>,
) {

    private val hostnameRepository: StringStore by lazy { chatHostnameRepositoryLazy.get() }

    private val userTokenRepository: NameStore by lazy { chatUserTokenRepositoryLazy.get() }

    private val shortMessagesRepository: ListStore by lazy { chatShortMessagesRepositoryLazy.get() }

    private val notReadCountRepository: IntStore by lazy { chatNotReadCountRepositoryLazy.get() }

    private val remoteRepository: RemoteApi by lazy { chatRemoteRepositoryLazy.get() }

    private val languageHandler: LanguageManager by lazy { languageHandlerLazy.get() }

    /**
     * Reloads every trip's new-message previews and unread counts. Waits, like
     * UpdateChatMessagesUseCase, for a hostname and a user token; a failed request keeps what is
     * stored.
     */
    suspend fun updateShortMessages() {
        val hostname = hostnameRepository.get().filter { it.isNotBlank() }.first()
        val token = userTokenRepository.get().filter { it.isNotBlank() }.first()
        val lang = languageHandler.getCurrentLanguage().serverCode
        // Last id 0 asks for all previews, so the stored lists are rebuilt whole.
        val response = remoteRepository.fetchTrip(hostname, 0L, token, lang) ?: return
        val messagesByTrip = response.messages.orEmpty().groupBy { it.orderId ?: 0L }
        val stored = shortMessagesRepository.getAll().first()
        // The store appends on save and empties the given lists on delete, so a changed reply
        // replaces all lists; an unchanged one leaves them (and their notifications) alone.
        if (stored.filterValues { it.isNotEmpty() } != messagesByTrip) {
            shortMessagesRepository.deleteItems(stored.keys.toList())
            messagesByTrip.forEach { (tripId, messages) ->
                shortMessagesRepository.saveItems(tripId, messages)
            }
        }
        notReadCountRepository.saveInts(
            response.notReadMessages.orEmpty().associate { (it.orderId ?: 0L) to (it.notReadMessagesCount ?: 0) }
        )
    }
}
