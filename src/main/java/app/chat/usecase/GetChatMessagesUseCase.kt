/*
 * Fetches a ticket's raw messages on the Default dispatcher, converts each to a ChatMessage, then
 * runs a second pass that compares every message's type with its neighbours to set its subtype. A
 * null response from the remote source becomes Failure(null).
 */
package app.chat.usecase

import javax.inject.Inject
import app.result.Result
import app.tickets.api.TicketRemoteSource
import chat2.ChatMessage
import chat2.ChatMessageList
import chat2.MessageSubType
import chat2.MessageType
import dagger.Lazy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads chat messages for a ticket from the remote source and maps them into the
 * UI [ChatMessage] model, marking each message's position within a run of
 * messages of the same type.
 */
class GetChatMessagesUseCase @Inject constructor(
    private val chatRemoteRepositoryLazy: Lazy<TicketRemoteSource>
) {
    /**
     * Resolved on first access, so the remote source is obtained only when getMessages first runs.
     */
    private val chatRemote by lazy { chatRemoteRepositoryLazy.get() }

    suspend fun getMessages(ticketId: Long): Result<ChatMessageList> {
        return withContext(Dispatchers.Default) {
            val model = chatRemote.getTickets(ticketId)
            if (model != null) {
                // Type 0 (outgoing) messages are marked read whatever isRead holds; a missing id
                // becomes 0 and missing text or date become empty.
                val mapped =
                    model.map { m ->
                        ChatMessage(
                            id = m.id ?: 0,
                            isRead = m.type == 0 || m.isRead == 0,
                            text = m.text ?: "",
                            time = m.date ?: "",
                            type =
                                when (m.type) {
                                    0 -> MessageType.OUTGOING
                                    1 -> MessageType.INCOMING
                                    else -> MessageType.UNKNOWN
                                },
                            subType = MessageSubType.UNKNOWN
                        )
                    }
                // The second pass needs the complete mapped list. For the first and last items the
                // missing neighbour is null, which never equals a type. Example: types OUT, OUT,
                // IN give FIRST, LAST, SINGLE.
                val messages =
                    mapped.mapIndexed { index, message ->
                        val previousType = mapped.getOrNull(index - 1)?.type
                        val nextType = mapped.getOrNull(index + 1)?.type
                        val subType =
                            when {
                                message.type == previousType && message.type == nextType -> MessageSubType.MIDDLE
                                message.type != previousType && message.type != nextType -> MessageSubType.SINGLE
                                // Reached only when the next type matches, so this message opens a
                                // run.
                                message.type != previousType -> MessageSubType.FIRST
                                else -> MessageSubType.LAST
                            }
                        message.copy(subType = subType)
                    }
                Result.Success(ChatMessageList(messages))
            } else {
                Result.Failure(null)
            }
        }
    }
}
