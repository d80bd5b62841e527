/*
 * Applies chat settings and reports whether the server accepted them. When the settings are
 * enabled and the hostname, websocket hostname and user token are all present, invoke saves them
 * to their stores and asks the remote API for a session. The response is then stored in the
 * ItemStore, which also receives null when nothing was fetched. Only a result code of 0 yields
 * success, which also records the last message id.
 */
package chat

import dagger.Lazy
import javax.inject.Inject
import app.chat.dto.ChatSettingsResponseDto
import app.chat.repository2.ConfigStore
import app.chat.repository2.CounterStore
import app.chat.repository2.ItemStore
import app.chat.repository2.NameStore
import app.chat.repository2.RemoteApi
import app.chat.repository2.StringStore
import app.chat.repository2.ValueRemover
import app.language2.LanguageManager
import app.result.Result
import com.priravik.domain.model.chat_new.exception.ChatRemoteException

class UpdateChatSettingsUseCase @Inject constructor(
    chatHostnameRepositoryLazy: Lazy<StringStore>,
    chatWebsocketHostnameRepositoryLazy: Lazy<ValueRemover>,
    chatWebSocketOptionsRepositoryLazy: Lazy<ConfigStore>,
    chatUserTokenRepositoryLazy: Lazy<NameStore>,
    chatMessageLastIdRepositoryLazy: Lazy<CounterStore>,
    chatSettingsRepositoryLazy: Lazy<ItemStore>,
    chatRemoteRepositoryLazy: Lazy<RemoteApi>,
    languageHandlerLazy: Lazy<LanguageManager>,
) {

    /**
     * Each dependency is taken from its Lazy on first use, so no store is built until invoke
     * touches it.
     */
    private val chatHostnameRepository by lazy { chatHostnameRepositoryLazy.get() }
    private val chatWebsocketHostnameRepository by lazy { chatWebsocketHostnameRepositoryLazy.get() }
    private val chatWebSocketOptionsRepository by lazy { chatWebSocketOptionsRepositoryLazy.get() }
    private val chatUserTokenRepository by lazy { chatUserTokenRepositoryLazy.get() }
    private val chatMessageLastIdRepository by lazy { chatMessageLastIdRepositoryLazy.get() }
    private val chatSettingsRepository by lazy { chatSettingsRepositoryLazy.get() }
    private val chatRemoteRepository by lazy { chatRemoteRepositoryLazy.get() }
    private val languageHandler by lazy { languageHandlerLazy.get() }

    suspend operator fun invoke(enabled: Boolean, hostname: String?, websocketHostname: String?, userToken: String?): Result<Unit> {
        // Incomplete or disabled settings store no response and end in a failure
        val result = if(enabled && hostname != null && websocketHostname != null && userToken != null) {
            chatHostnameRepository.save(hostname)
            chatWebsocketHostnameRepository.removeValue(websocketHostname)
            // The language server code is read here and again for fetchSession, each time from the
            // current language.
            chatWebSocketOptionsRepository.saveConfig(websocketHostname, userToken, languageHandler.getCurrentLanguage().serverCode)
            chatUserTokenRepository.saveName(userToken)
            chatRemoteRepository.fetchSession(hostname, userToken, languageHandler.getCurrentLanguage().serverCode)
                ?: ChatSettingsResponseDto()
        } else {
            null
        }
        // Saving happens before the result is checked, so the null from the else branch is passed
        // to saveItem too.
        chatSettingsRepository.saveItem(result)
        // A null result, a null code or any nonzero code fails; for example code 3 with text "x"
        // gives ChatRemoteException(3, "x"), and a null result gives (-1, "").
        return if (result == null || result.resultCode == null || result.resultCode != 0) {
            Result.Failure(ChatRemoteException(result?.resultCode ?: -1, result?.resultText ?: ""))
        } else {
            // setCounter runs only on success and only when lastMessageId is non-null.
            result.lastMessageId?.let {
                chatMessageLastIdRepository.setCounter(it)
            }
            Result.Success(Unit)
        }
    }

}
