/*
 * Reports WebSocket lifecycle and message traffic as analytics events, but only while the
 * enabledAnalSocketLogs parameter equals 1. Status changes go out as socketStatus, single messages
 * as socketMessage and order updates as socketUpdateOrderMessage. Raw string messages are searched
 * with a regex for their type and guid, while parsed WebSocketMessageContract objects are read
 * directly. Every socketMessage event skips ping and client_coords traffic, and errors are reduced
 * to their exception class name.
 */
package app.analytics5

import app.events2.NavigationListener
import javax.inject.Inject
import app.events2.NavigationRoute
import app.parameters.IntParameterProvider
import com.priravik.priravik.struct.WebSocketMessageContract
import app.dto6.OrderStatus
import java.util.Locale

class SocketAnalytics @Inject constructor(
    private val analytics: NavigationListener,
    private val intParameterUseCase: IntParameterProvider,
) : SocketListener {

    // Pulls the string value following "key" out of a raw JSON text.
    private fun extractValue(msg: String, key: String) = runCatching {
        // Matches the quoted key, then lazily skips ahead to the next quoted string. For example,
        // {"type":"ping","guid":"x"} with key "type" gives ping. When nothing matches or the regex
        // throws, the result is an empty string.
        Regex("\"$key\".+?\"([^\"]+)\"").find(msg)?.groupValues?.getOrNull(1) ?: ""
    }.getOrNull() ?: ""

    /**
     * The comparison ignores case, so "PING" is dropped just like "ping".
     */
    private fun isTrackable(type: String) =
        type.lowercase(Locale.ROOT) !in listOf(
            "ping",
            "client_coords"
        )

    override fun onSocketConnected() {
        if (isSocketLogEnabled()) {
            analytics.onEvent(
                NavigationRoute(
                    "socketStatus",
                    mapOf("status" to "connected")
                )
            )
        }
    }

    override fun onRetriesExhausted() {
        if (isSocketLogEnabled()) {
            analytics.onEvent(
                NavigationRoute(
                    "socketStatus",
                    mapOf("status" to "retry_attempts_ended")
                )
            )
        }
    }

    /**
     * Only the exception's simple class name is sent, not its message; for example, an IOException
     * gives "IOException".
     */
    override fun onDisconnectedWithError(exception: Throwable) {
        if (isSocketLogEnabled()) {
            analytics.onEvent(
                NavigationRoute(
                    "socketStatus",
                    mapOf(
                        "status" to "disconnected_with_error",
                        "error" to exception.javaClass.simpleName
                    )
                )
            )
        }
    }

    /**
     * Uses the same status "sent" as onMessageSent and adds the error's class name. runCatching
     * swallows any failure from extraction or from the listener, so this call never throws to its
     * caller.
     */
    override fun onMessageProcessingError(message: String, exception: Throwable) {
        if (isSocketLogEnabled()) {
            runCatching {
                // The message here is raw text, so type and guid are pulled out with extractValue
                // rather than read from fields.
                extractValue(message, "type").also { type ->
                    val guid = extractValue(message, "guid")
                    if (isTrackable(type)) {
                        analytics.onEvent(
                            NavigationRoute(
                                "socketMessage",
                                mapOf(
                                    "status" to "sent",
                                    "type" to type,
                                    "guid" to guid,
                                    "processingError" to exception.javaClass.simpleName
                                )
                            )
                        )
                    }
                }
            }
        }
    }

    override fun onMessageReceiving(message: WebSocketMessageContract) {
        // The message is already parsed, so type and guid come from its fields, and null is read
        // as empty.
        if (isSocketLogEnabled() && isTrackable(message.type.orEmpty())) {
            analytics.onEvent(
                NavigationRoute(
                    "socketMessage",
                    mapOf(
                        "status" to "receiving",
                        "type" to message.type.orEmpty(),
                        "guid" to message.guid.orEmpty()
                    )
                )
            )
        }
    }

    override fun onOrderUpdateError(
        message: WebSocketMessageContract,
        exception: Throwable
    ) {
        if (isSocketLogEnabled()) {
            runCatching {
                // ID and StatusCode are searched for in the data payload text, and each becomes
                // empty when it is missing or data is null.
                val orderId = extractValue(message.data.orEmpty(), "ID")
                val orderStatusCode = extractValue(message.data.orEmpty(), "StatusCode")
                analytics.onEvent(
                    NavigationRoute(
                        "socketUpdateOrderMessage",
                        mapOf(
                            "guid" to message.guid.orEmpty(),
                            "orderId" to orderId,
                            "orderStatusCode" to orderStatusCode,
                            "processingError" to exception.javaClass.simpleName
                        )
                    )
                )
            }
        }
    }

    /**
     * The close code is sent as text; for example, 1000 becomes "1000".
     */
    override fun onDisconnected(code: Int, reason: String) {
        if (isSocketLogEnabled()) {
            analytics.onEvent(
                NavigationRoute(
                    "socketStatus",
                    mapOf(
                        "status" to "disconnected",
                        "code" to code.toString(),
                        "reason" to reason
                    )
                )
            )
        }
    }

    /**
     * Runs the same extraction and filter as onMessageProcessingError, but without an error field.
     */
    override fun onMessageSent(message: String) {
        if (isSocketLogEnabled()) {
            runCatching {
                extractValue(message, "type").also { type ->
                    val guid = extractValue(message, "guid")
                    if (isTrackable(type)) {
                        analytics.onEvent(
                            NavigationRoute(
                                "socketMessage",
                                mapOf(
                                    "status" to "sent",
                                    "type" to type,
                                    "guid" to guid
                                )
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Reported with status "receiving" plus the error class name, with the same extraction and
     * filter as above.
     */
    override fun onMessageReceivingError(message: String, exception: Throwable) {
        if (isSocketLogEnabled()) {
            runCatching {
                extractValue(message, "type").also { type ->
                    val guid = extractValue(message, "guid")
                    if (isTrackable(type)) {
                        analytics.onEvent(
                            NavigationRoute(
                                "socketMessage",
                                mapOf(
                                    "status" to "receiving",
                                    "type" to type,
                                    "guid" to guid,
                                    "processingError" to (exception.javaClass.simpleName)
                                )
                            )
                        )
                    }
                }
            }
        }
    }

    override fun onOrderUpdate(
        message: WebSocketMessageContract,
        orders: List<OrderStatus>
    ) {
        if (isSocketLogEnabled()) {
            val guid = message.guid.orEmpty()
            // Only the first order of a batch is reported. An empty list gives "" for both fields.
            val orderId = orders.firstOrNull()?.id?.toString().orEmpty()
            // A null statusCode is sent as empty.
            val orderStatusCode = orders.firstOrNull()?.statusCode ?: ""
            analytics.onEvent(
                NavigationRoute(
                    "socketUpdateOrderMessage",
                    mapOf(
                        "guid" to guid,
                        "orderId" to orderId,
                        "orderStatusCode" to orderStatusCode
                    )
                )
            )
        }
    }

    /**
     * Reads the parameter on every call with a default of 0, so logging is on only when the value
     * is exactly 1 and can change between events.
     */
    private fun isSocketLogEnabled(): Boolean {
        return intParameterUseCase.getInt(
            "enabledAnalSocketLogs",
            0
        ) == 1
    }
}
