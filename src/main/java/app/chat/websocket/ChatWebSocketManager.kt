/*
 * Connects a tagged web socket channel whenever new connection options arrive and reacts to
 * incoming chat events. Messages carrying a guid are answered with a reply. New-message events
 * refresh short messages, and typing events forward the parsed order id. All work runs in the
 * manager's own supervised scope on the default dispatcher. Nothing is observed until start is
 * called, and stop disconnects before cancelling the collectors.
 */
package app.chat.websocket

import app.lib.kotlinflow.WebSocketClient
import javax.inject.Inject
import app.lib.kotlinflow.WebSocketMessage
import app.logging.logErrorWithThrowable
import chat.ChatTypingUseCase
import chat.ChatWebSocketOptionsUseCase
import chat.UpdateShortChatMessagesUseCase
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class ChatWebSocketManager @Inject constructor(
    private val webSocketClient: WebSocketClient,
    private val getChatWebsocketOptions: ChatWebSocketOptionsUseCase,
    private val updateShortChatMessagesUseCase: UpdateShortChatMessagesUseCase,
    private val updateChatTypingEventUseCase: ChatTypingUseCase,

    ) : CoroutineScope {

    /**
     * One Gson instance serves both outgoing serialization and typing payload parsing.
     */
    private val gson = Gson()

    /**
     * SupervisorJob keeps one failed collector from cancelling the others, and the handler logs
     * uncaught errors.
     */
    override val coroutineContext =
        SupervisorJob() + Dispatchers.Default + CoroutineExceptionHandler { _, throwable ->
            this.logErrorWithThrowable(throwable)
        }


    private fun startObserveChatMessages() {
        webSocketClient.observe(TAG).onEach { msg ->
            val type = msg.type
            // Messages carrying a guid are acknowledged with a reply
            msg.guid?.let {
                webSocketClient.send(
                    TAG,
                    WebSocketMessage(
                        type = "reply",
                        data = type?.let {
                            // If serialization throws, data becomes null, but the reply still goes
                            // out with its type and guid.
                            runCatching {
                                gson.toJson(ReplyData(it))
                            }.getOrNull()
                        },
                        guid = it
                    )
                )
            }
            // Types are compared to enum constant names such as "TypingEvent", and any other type
            // is ignored.
            when (type) {
                ChatEventType.UserHasNewMessage.name -> {
                    updateShortChatMessagesUseCase.updateShortMessages()
                }

                ChatEventType.TypingEvent.name -> {
                    // A payload that throws while parsing, or parses to null, is dropped without a
                    // typing event.
                    runCatching {
                        gson.fromJson(msg.data, MessageData::class.java)
                    }.getOrNull()?.orderId?.let {
                        updateChatTypingEventUseCase.sendTypingEvent(it)
                    }
                }

                else -> Unit
            }
        }
            .launchIn(this)

    }

    private fun startObserveWebsocketOptions() {
        // Each emitted options value triggers a new connect under the same tag.
        getChatWebsocketOptions.getWebSocketOptions().onEach {
            webSocketClient.connect(TAG, it)
        }.launchIn(this)

    }

    /**
     * Sending happens asynchronously, and a serialization failure sends the message with null
     * data.
     */
    fun send(type: ChatEventType, data: MessageData) {
        launch {
            webSocketClient.send(
                TAG,
                WebSocketMessage(
                    type = type.name,
                    data = runCatching {
                        gson.toJson(data)
                    }.getOrNull()
                )
            )
        }
    }

    fun start() {
        // Cancels collectors from an earlier start so that repeated calls do not handle each
        // message twice.
        coroutineContext.cancelChildren()
        startObserveChatMessages()
        startObserveWebsocketOptions()
    }

    fun stop() {
        launch {
            webSocketClient.disconnect(TAG)
            // Disconnect completes first, and this call also ends the current coroutine along with
            // the observers.
            coroutineContext.cancelChildren()
        }
    }

    companion object {
        /**
         * Connect, send, observe and disconnect all use this tag to address the same connection on
         * the shared client.
         */
        private const val TAG = "CHAT_WEBSOCKET_CLIENT"
    }

}
