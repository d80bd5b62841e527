/*
 * Sends one text message to a chat and reports the outcome as a Result. It first waits for the
 * hostname and then for the user token, taking the first non-blank value each store's flow emits.
 * It then submits the text body with the current language's server code. A result code of 0 means
 * success. Any other code, or no response at all, becomes a failure carrying a
 * ChatRemoteException.
 */
package chat

import javax.inject.Inject
import app.chat.dto.ChatSendMessageBodyDto
import app.chat.repository2.NameStore
import app.chat.repository2.RemoteApi
import app.chat.repository2.StringStore
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import app.language2.LanguageManager
import app.result.Result
import com.priravik.domain.model.chat_new.exception.ChatRemoteException
import dagger.Lazy as LazyProvider

class SendChatMessageUseCase @Inject constructor(
    chatHostnameRepositoryLazy: LazyProvider<StringStore>,
    chatUserTokenRepositoryLazy: LazyProvider<NameStore>,
    chatRemoteRepositoryLazy: LazyProvider<RemoteApi>,
    languageHandlerLazy: LazyProvider<LanguageManager>
) {
    private val chatHostnameRepository by lazy { chatHostnameRepositoryLazy.get() }
    private val chatUserTokenRepository by lazy { chatUserTokenRepositoryLazy.get() }
    private val chatRemoteRepository by lazy { chatRemoteRepositoryLazy.get() }
    private val languageHandler by lazy { languageHandlerLazy.get() }

    // Waits for a non-blank chat host and user token before sending
    suspend operator fun invoke(chatId: Long, text: String): Result<Unit> {
        // first() suspends until a matching value arrives. If the flow completes without a
        // non-blank value, it throws NoSuchElementException.
        val hostname = chatHostnameRepository.get().filter { it.isNotBlank() }.first()
        val token = chatUserTokenRepository.get().filter { it.isNotBlank() }.first()
        val body = ChatSendMessageBodyDto.ofText(text)
        val response = chatRemoteRepository.submitTrip(hostname, chatId, token, languageHandler.getCurrentLanguage().serverCode, body)
        // A null response makes this comparison false, so it is treated as a failure.
        return if (response?.resultCode == 0) {
            Result.Success(Unit)
        } else {
            // The fallbacks only apply when fields are missing. A null response gives code -1 and
            // an empty message, while resultCode 5 with a null resultText gives code 5 and an
            // empty message.
            val code = response?.resultCode ?: -1
            val message = response?.resultText ?: ""
            Result.Failure(ChatRemoteException(code, message))
        }
    }
}
