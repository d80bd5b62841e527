/*
 * Syncs one chat's messages from the server into local storage. updateChatMessages waits for a
 * non-blank hostname and user token. It then reads the chat's last-read counter, the language
 * server code and the UTC offset, and passes them to the remote API. A missing response or a
 * non-zero result code becomes a Failure; otherwise the counter advances and the returned messages
 * are saved.
 */
package chat

import javax.inject.Inject
import com.priravik.domain.model.chat_new.exception.ChatRemoteException
import dagger.Lazy
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import app.language2.LanguageManager
import app.chat.repository2.CounterStore
import app.chat.repository2.DetailStore
import app.chat.repository2.NameStore
import app.chat.repository2.RemoteApi
import app.chat.repository2.StringStore
import app.result.Result
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

public class UpdateChatMessagesUseCase @Inject public constructor(
    chatHostnameRepositoryLazy: Lazy<StringStore>,
    chatUserTokenRepositoryLazy: Lazy<NameStore>,
    chatMessageLastIdRepositoryLazy: Lazy<CounterStore>,
    chatMessagesRepositoryLazy: Lazy<DetailStore>,
    chatRemoteRepositoryLazy: Lazy<RemoteApi>,
    languageHandlerLazy: Lazy<LanguageManager>,
) {
    /**
     * Each dependency is resolved from its Dagger Lazy only on first access, so construction
     * performs no lookups.
     */
    private val hostnameRepository: StringStore by lazy { chatHostnameRepositoryLazy.get() }

    private val userTokenRepository: NameStore by lazy { chatUserTokenRepositoryLazy.get() }

    private val lastIdRepository: CounterStore by lazy { chatMessageLastIdRepositoryLazy.get() }

    private val messagesRepository: DetailStore by lazy { chatMessagesRepositoryLazy.get() }

    private val remoteRepository: RemoteApi by lazy { chatRemoteRepositoryLazy.get() }

    private val languageHandler: LanguageManager by lazy { languageHandlerLazy.get() }

    // Takes the signed offset part of the zone name, e.g. "+03:00" from "GMT+03:00"; empty when absent or on error
    private fun getUtcOffset(): String {
        return kotlin.runCatching {
            val dateFormat = SimpleDateFormat("z", Locale.US)
            val tz: Date = Date(Calendar.getInstance().timeInMillis)
            val localTime = dateFormat.format(tz)
            // The match runs from the first sign to the end, so "GMT-05:30" yields "-05:30" and a
            // name without a sign yields "".
            Regex("([+-].+)").find(localTime)?.value.orEmpty()
        }.getOrNull() ?: ""
    }

    public suspend fun updateChatMessages(chatId: Long): Result<Unit> {
        // first() suspends until a non-blank value is emitted; the hostname label lets the nested
        // run reach the hostname while this is the token.
        hostnameRepository.get().filter { it.isNotBlank() }.first().run hostname@{
            userTokenRepository.get().filter { it.isNotBlank() }.first().run {
                val lastId = lastIdRepository.getCounterFlow(chatId).first()
                val lang = languageHandler.getCurrentLanguage().serverCode
                val utcOffset = getUtcOffset()
                val apiResponse = remoteRepository.fetchTripDetails(this@hostname, lastId, chatId, this, lang, utcOffset)
                val resultCode = apiResponse?.resultCode
                // Only code 0 counts as success; a null response gives ChatRemoteException(-1,
                // ""), while code 5 with text "x" gives (5, "x").
                if (apiResponse == null || resultCode == null || resultCode != 0) {
                    return Result.Failure(
                        ChatRemoteException(
                            apiResponse?.resultCode ?: -1,
                            apiResponse?.resultText.orEmpty(),
                        ),
                    )
                }
                // The counter moves only when the server reports a read id, and null messages are
                // saved as an empty list.
                apiResponse.lastMessageReadId?.let {
                    lastIdRepository.moveCounter(chatId, it)
                }
                messagesRepository.saveDetails(chatId, apiResponse.messages ?: emptyList())
            }
        }
        return Result.Success(Unit)
    }
}
