/*
 * Keeps several OkHttp WebSockets open at once, each keyed by a caller-chosen string id, and
 * exposes each one's connection state and incoming text as per-id flows. connect builds the
 * request, emits Connecting and opens the socket under the mutex. One shared listener maps each
 * OkHttp callback back to its id through the sockets map and pushes state and messages into that
 * id's WebSocketFlows. On failure it waits and reconnects until reconnectRetries is exceeded, and
 * then emits Failure. observe and send convert messages with a Gson codec, and send writes only
 * while a socket is registered for the id.
 */
package app.websocket

import app.http.LoggingInterceptor
import javax.inject.Inject
import app.lib.kotlinflow.Connected
import app.lib.kotlinflow.Connecting
import app.lib.kotlinflow.Disconnected
import app.lib.kotlinflow.Failure
import app.lib.kotlinflow.WebSocketClient
import app.lib.kotlinflow.WebSocketMessage
import app.lib.kotlinflow.WebSocketOptions
import app.logging.logErrorWithThrowable
import app.debug.DebugKey
import app.debug.FieldInspector
import com.google.gson.Gson
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.Dispatchers
import dagger.Lazy
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import kotlinx.coroutines.flow.filterNotNull
import java.util.concurrent.ConcurrentHashMap

class WebSocketClientImpl @Inject constructor(
    private val okHttpClientProvider: Lazy<OkHttpClient>,
    private val networkLoggerProvider: Lazy<LoggingInterceptor>,
    debugManager: Lazy<FieldInspector>
) : WebSocketClient, CoroutineScope {
    /**
     * SupervisorJob keeps one failed launch from cancelling the others. The handler logs any
     * exception that escapes a launched coroutine instead of letting it propagate.
     */
    override val coroutineContext: CoroutineContext =
        SupervisorJob() +
            Dispatchers.IO +
            object :
                AbstractCoroutineContextElement(CoroutineExceptionHandler),
                CoroutineExceptionHandler {
                override fun handleException(
                    context: CoroutineContext,
                    exception: Throwable
                ) {
                    logErrorWithThrowable(this@WebSocketClientImpl, exception)
                }
            }
    private val mutex = Mutex()

    /**
     * Holds the pending delayed reconnect for each id.
     */
    private val connectJobs: MutableMap<String, Job> = ConcurrentHashMap()
    /**
     * Live sockets by id, also scanned in reverse by findSocketId to attribute callbacks.
     */
    private val sockets: MutableMap<String, WebSocket> = ConcurrentHashMap()
    /**
     * Last options used per id, compared in connect to detect changes and read in onFailure to
     * drive retries.
     */
    private val connectionOptions: MutableMap<String, WebSocketOptions> =
        ConcurrentHashMap()

    private val stateFlows: MutableMap<String, WebSocketFlows> = ConcurrentHashMap()
    /**
     * Consecutive failures per id, cleared on open or disconnect.
     */
    private val retryCounts: MutableMap<String, Int> = ConcurrentHashMap()
    private val messageCodec = MessageCodec()

    // Sockets stay enabled unless the debug setting is explicitly switched off
    private val debugEnabled =
        debugManager.get().fetch(DebugKey.IsSocketEnabled) != false

    /**
     * A single listener serves every socket, so each callback resolves its id first and does
     * nothing when the socket is no longer in sockets.
     */
    private val listener =
        object : WebSocketListener() {
            override fun onOpen(
                webSocket: WebSocket,
                response: Response
            ) {
                findSocketId(webSocket)?.let { socketId ->
                    networkLoggerProvider.get().logResponse(
                        response,
                        socketId
                    )
                    // A successful open resets the failure count, so later failures get the full
                    // retry budget again.
                    retryCounts.remove(socketId)
                    // The callbacks cannot suspend, so each emit is launched on this scope.
                    launch { getOrCreateFlow(socketId).state.emit(Connected) }
                }
            }

            override fun onMessage(
                webSocket: WebSocket,
                text: String
            ) {
                findSocketId(webSocket)?.let { socketId ->
                    networkLoggerProvider.get().logRequest(
                        text,
                        socketId
                    )
                    launch { getOrCreateFlow(socketId).messages.emit(text) }
                }
            }

            override fun onMessage(
                webSocket: WebSocket,
                bytes: ByteString
            ) {
                // Binary frames are decoded as UTF-8 and join the same text stream as text frames.
                findSocketId(webSocket)?.let { socketId ->
                    networkLoggerProvider.get().logRequest(
                        bytes.utf8(),
                        socketId
                    )
                    launch { getOrCreateFlow(socketId).messages.emit(bytes.utf8()) }
                }
            }

            override fun onClosing(
                webSocket: WebSocket,
                code: Int,
                reason: String
            ) {
                // Once disconnect has removed the socket, a later onClosed for it finds no id and
                // emits nothing itself.
                findSocketId(webSocket)?.let { socketId ->
                    launch { disconnect(socketId) }
                }
            }

            override fun onClosed(
                webSocket: WebSocket,
                code: Int,
                reason: String
            ) {
                findSocketId(webSocket)?.let { socketId ->
                    launch { getOrCreateFlow(socketId).state.emit(Disconnected) }
                }
            }

            override fun onFailure(
                webSocket: WebSocket,
                t: Throwable,
                response: Response?
            ) {
                // Failures are handled only for ids that have stored options. Example with
                // reconnectRetries = 2: the first and second failures bring the count to 1 and 2
                // and each schedule a reconnect after reconnectDelay. The third failure brings it
                // to 3, which is above 2, so Failure is emitted.
                findSocketId(webSocket)?.let { socketId ->
                    connectionOptions[socketId]?.let { options ->
                        networkLoggerProvider.get().logFailure(
                            t,
                            socketId
                        )
                        cancelJob(socketId)
                        incrementRetryCount(socketId)
                        // Removing the dead socket stops connect from returning true early at its
                        // sockets check.
                        sockets.remove(socketId)
                        if ((retryCounts[socketId] ?: 0) <= options.reconnectRetries) {
                            connectJobs[socketId] =
                                launch {
                                    delay(options.reconnectDelay)
                                    // The options are unchanged here, so connect skips its
                                    // disconnect step and the retry count survives into the next
                                    // attempt.
                                    connect(
                                        socketId,
                                        options
                                    )
                                }
                        } else {
                            launch {
                                getOrCreateFlow(socketId).state.emit(Failure)
                            }
                        }
                    }
                }
            }
        }

    /**
     * Returns true once the socket request is started, not once the socket is open. The open is
     * reported later through the state flow. Returns false for a blank URL or when sockets are
     * disabled.
     */
    override suspend fun connect(
        socketId: String,
        options: WebSocketOptions
    ): Boolean {
        if (options.url.isBlank() || !debugEnabled) return false
        // On the first call the stored options are null, so this disconnect runs too. It finds no
        // socket and emits nothing, but it clears the retry count.
        if (connectionOptions[socketId] != options) {
            disconnect(socketId = socketId)
        }
        // A socket already registered with equal options is reused without reconnecting.
        if (sockets[socketId] != null) {
            return true
        }
        val request =
            Request
                .Builder()
                .url(options.url)
                .also {
                    options.headers.forEach { header ->
                        it.addHeader(
                            header.key,
                            header.value
                        )
                    }
                }.build()
        cancelJob(socketId)
        getOrCreateFlow(socketId).state.emit(Connecting)
        // The socket and its options are written under the same lock that disconnect and send
        // take.
        mutex.withLock {
            sockets[socketId] =
                okHttpClientProvider.get().newWebSocket(
                    request,
                    listener
                )
            connectionOptions[socketId] =
                options
        }
        return true
    }

    /**
     * Closes with code 1000, normal closure. Disconnected is emitted only when a socket was
     * actually registered, so repeated calls emit once.
     */
    override suspend fun disconnect(socketId: String) {
        val closed = mutex.withLock {
            retryCounts.remove(socketId)
            sockets.remove(socketId)?.close(
                1000,
                "disconnect"
            )
        }
        if (closed != null) {
            getOrCreateFlow(socketId).state.emit(Disconnected)
        }
    }

    /**
     * A message that can't be decoded is dropped, and the flow keeps going.
     */
    override fun observe(socketId: String): Flow<WebSocketMessage> {
        // The per-id flow is created on demand, so observe works before connect is called.
        return (
            getOrCreateFlow(socketId).messages.map { text ->
                messageCodec.deserialize(text)
            }
        ).filterNotNull()
    }

    /**
     * Returns false when no socket is registered, when serialization fails, or when OkHttp's send
     * rejects the text, for example because the socket is closing. Only accepted messages are
     * logged.
     */
    override suspend fun send(
        socketId: String,
        message: WebSocketMessage
    ): Boolean {
        mutex.withLock {
            val socket = sockets[socketId] ?: return false
            return messageCodec.serialize(message)?.let { text ->
                val success = socket.send(text)
                if (success) {
                    networkLoggerProvider.get().logMessage(
                        text,
                        socketId
                    )
                }
                success
            } ?: false
        }
    }

    private fun getOrCreateFlow(id: String): WebSocketFlows {
        // Created lazily so callbacks, observe and connect share one WebSocketFlows per id,
        // whichever runs first.
        return stateFlows.getOrPut(key = id) { WebSocketFlows() }
    }

    /**
     * Linear scan by equality, so its cost grows with the number of open sockets. It returns null
     * once the socket has been removed.
     */
    private fun findSocketId(socket: WebSocket): String? {
        return sockets
            .filter { entry -> entry.value == socket }
            .keys
            .firstOrNull()
    }

    /**
     * Absent ids count from 0, so the first failure stores 1.
     */
    private fun incrementRetryCount(id: String) {
        val currentAttempt = retryCounts[id] ?: 0
        retryCounts[id] = currentAttempt + 1
    }

    private fun cancelJob(id: String) {
        // Removing the job as it is cancelled leaves no stale entry for the next failure to
        // cancel.
        connectJobs.remove(id)?.cancel()
    }

    // Converts messages to and from JSON; failures yield null
    class MessageCodec internal constructor() {
        private val gson = Gson()

        fun serialize(message: WebSocketMessage): String? {
            // Any exception from Gson becomes null, which send reports as false.
            return runCatching { gson.toJson(message) }.getOrNull()
        }

        fun deserialize(data: String): WebSocketMessage? {
            // Malformed JSON becomes null, which observe filters out.
            return runCatching { gson.fromJson(data, WebSocketMessage::class.java) }.getOrNull()
        }
    }
}
