/*
 * Marks chat messages as read on the server. It waits for a non-blank hostname and user token,
 * asks DetailStore for the ids tied to the chat and message, and posts them with the current
 * language's server code. Each store is resolved from its Dagger Lazy only on first use, through a
 * Kotlin lazy. A result code of 0 yields Success; anything else, including a null response,
 * becomes a Failure.
 */
package chat

import javax.inject.Inject
import dagger.Lazy
import app.chat.dto.ChatMarkAsReadBodyDto
import app.chat.repository2.DetailStore
import app.chat.repository2.NameStore
import app.chat.repository2.RemoteApi
import app.chat.repository2.StringStore
import app.language2.LanguageManager
import app.result.Result
import com.priravik.domain.model.chat_new.exception.ChatRemoteException
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first

class SendChatMessageMarkAsReadUseCase @Inject constructor(
    chatHostnameRepositoryLazy: Lazy<StringStore>,
    chatUserTokenRepositoryLazy: Lazy<NameStore>,
    chatRemoteRepositoryLazy: Lazy<RemoteApi>,
    chatMessagesRepositoryLazy: Lazy<DetailStore>,
    languageHandlerLazy: Lazy<LanguageManager>,
) {

    private val hostnameRepository: kotlin.Lazy<StringStore> = lazy {
        chatHostnameRepositoryLazy.get()
    }

    private val userTokenRepository: kotlin.Lazy<NameStore> = lazy {
        chatUserTokenRepositoryLazy.get()
    }

    private val remoteRepository: kotlin.Lazy<RemoteApi> = lazy {
        chatRemoteRepositoryLazy.get()
    }

    private val messagesRepository: kotlin.Lazy<DetailStore> = lazy {
        chatMessagesRepositoryLazy.get()
    }

    private val languageHandler: kotlin.Lazy<LanguageManager> = lazy {
        languageHandlerLazy.get()
    }

    private val hostnameRepositoryValue: StringStore
        get() = hostnameRepository.value

    private val userTokenRepositoryValue: NameStore
        get() = userTokenRepository.value

    private val remoteRepositoryValue: RemoteApi
        get() = remoteRepository.value

    private val messagesRepositoryValue: DetailStore
        get() = messagesRepository.value

    private val languageHandlerValue: LanguageManager
        get() = languageHandler.value

    suspend operator fun invoke(chatId: Long, messageId: Long): Result<Unit> {
        // first() suspends until a non-blank value is emitted, and throws if the Flow completes
        // without one; the token wait below works the same way.
        val hostname = hostnameRepositoryValue.get().filter { it.isNotBlank() }.first()
        val userToken = userTokenRepositoryValue.get().filter { it.isNotBlank() }.first()
        val ids = messagesRepositoryValue.getDetailIds(chatId, messageId)
        // With no ids there is nothing to send, so no request is made and the call counts as
        // success.
        if (ids.isEmpty()) return Result.Success(Unit)
        val dto = ChatMarkAsReadBodyDto(readMessageIds = ids)
        val language = languageHandlerValue.getCurrentLanguage().serverCode
        val response = remoteRepositoryValue.submitSession(hostname, userToken, language, dto)
        return if (response?.resultCode == 0) {
            Result.Success(Unit)
        } else {
            // A null response gives code -1 and empty text; for example, resultCode 5 with its
            // text gives ChatRemoteException(5, text).
            Result.Failure(
                ChatRemoteException(
                    response?.resultCode ?: -1,
                    response?.resultText ?: ""
                )
            )
        }
    }

}
