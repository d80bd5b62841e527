/*
 * Part of the backend stand-in (see BackendServer): not the real chat service. The order chat
 * between the client and the order's stand-in driver, under <base>chat/ (ChatSettings.ChatService
 * of the hello reply) and its socket <base>chat/ConnectWsChatMessage: the user is the one whose
 * authKey the "token" header carries. The driver echoes each message the client writes; every new
 * message for the client is announced on the socket as UserHasNewMessage.
 */
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse

internal class ChatService(private val server: BackendServer) {

    private class Connection(val phone: String, val socket: WebSocket)

    private val state get() = server.state
    private val connections = CopyOnWriteArrayList<Connection>()

    private val handlers: Map<String, (BackendCall, Session) -> MockResponse> = mapOf(
        "GetChatShortMessages" to ::getChatShortMessages,
        "GetChatMessages" to ::getChatMessages,
        "CreateChatMessage" to ::createChatMessage,
        "GetChatSettings" to ::getChatSettings,
        "SetChatMessagesAsRead" to ::setChatMessagesAsRead,
        "ConnectWsChatMessage" to ::connect,
    )

    fun handle(call: BackendCall): MockResponse {
        val handler = handlers[call.name] ?: return notFound()
        val session = state.byAuthKey(call.header("token")) ?: return json(result(401, "Not signed in"), 401)
        return handler(call, session)
    }

    private fun result(code: Int = 0, text: String? = null): JsonObject = obj("result_code" to code, "result_text" to text)

    private fun linesOf(phone: String): List<ChatLine> = synchronized(state) {
        val ids = state.ordersOf(phone).map { it.id }.toSet()
        state.chat.filter { it.orderId in ids }
    }

    /** The messages to the user newer than lastId that the user hasn't read and, per order, how many. */
    private fun getChatShortMessages(call: BackendCall, session: Session): MockResponse {
        val lastId = call.query("lastId")?.toLongOrNull() ?: 0
        val lines = linesOf(session.phone)
        val result = result()
        result.add("messages", BackendServer.gson.toJsonTree(lines.filter { it.id > lastId && it.incoming && !it.read }.map {
            obj("id" to it.id, "order_id" to it.orderId, "body" to body(it.text))
        }))
        result.addProperty("last_message_id", lines.maxOfOrNull { it.id } ?: lastId)
        result.add("not_read_messages", BackendServer.gson.toJsonTree(
            lines.filter { it.incoming && !it.read }.groupBy { it.orderId }.map { (orderId, unread) ->
                obj("order_id" to orderId, "not_read_messages_count" to unread.size)
            }
        ))
        return json(result)
    }

    private fun getChatMessages(call: BackendCall, session: Session): MockResponse {
        val orderId = call.args.firstOrNull()?.toLongOrNull()
        val order = state.order(session.phone, orderId) ?: return json(result(404, "Order not found"))
        val lastId = call.query("lastId")?.toLongOrNull() ?: 0
        val lines = linesOf(session.phone).filter { it.orderId == order.id }
        val result = result()
        result.add("messages", BackendServer.gson.toJsonTree(lines.filter { it.id > lastId }.map {
            obj(
                "id" to it.id,
                "is_incoming" to it.incoming,
                "author_name" to it.author,
                "type" to "text",
                "is_new" to (it.incoming && !it.read),
                "time" to SimpleDateFormat("HH:mm", Locale.US).format(Date(it.time)),
                "body" to body(it.text),
            )
        }))
        lines.filter { it.incoming && it.read }.maxOfOrNull { it.id }?.let { result.addProperty("last_message_read_id", it) }
        return json(result)
    }

    /** The client's message; the order's driver answers it with the same text. */
    private fun createChatMessage(call: BackendCall, session: Session): MockResponse {
        val order = state.order(session.phone, call.args.firstOrNull()?.toLongOrNull()) ?: return json(result(404, "Order not found"))
        val text = ((call.body as? JsonObject)?.get("body") as? JsonObject)
            ?.getAsJsonObject("text")?.string("value")
        if (text.isNullOrBlank()) return json(result(2, "Empty message"))
        synchronized(state) { state.chatRefusal?.also { state.chatRefusal = null } }?.let { return json(result(4, it)) }
        return if (clientWrites(order, text)) json(result()) else json(result(3, "No driver for this order yet"))
    }

    /** The client's message to the order's driver, who echoes it; false while there is no driver. */
    fun clientWrites(order: Order, text: String): Boolean {
        val driver = synchronized(state) { order.driver } ?: return false
        add(order.id, false, "You", text)
        add(order.id, true, driver.string("Name").orEmpty(), text)
        return true
    }

    /** The order's chat, oldest first. */
    fun lines(orderId: Long): List<ChatLine> = synchronized(state) { state.chat.filter { it.orderId == orderId } }

    private fun getChatSettings(call: BackendCall, session: Session): MockResponse {
        val result = result()
        result.addProperty("request_period", 30)
        result.addProperty("request_period_for_active_chat", 5)
        result.addProperty("last_message_id", linesOf(session.phone).maxOfOrNull { it.id } ?: 0)
        result.addProperty("animation_time", 3)
        result.addProperty("interval_sending_event", 3)
        return json(result)
    }

    private fun setChatMessagesAsRead(call: BackendCall, session: Session): MockResponse {
        val ids = (call.field("read_message_ids") as? JsonArray)?.mapNotNull { runCatching { it.asLong }.getOrNull() }.orEmpty()
        linesOf(session.phone).filter { it.id in ids }.forEach { it.read = true }
        return json(result())
    }

    /** The chat socket: the client's TypingEvent makes the driver type back on the same order. */
    private fun connect(call: BackendCall, session: Session): MockResponse =
        MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                connections += Connection(session.phone, webSocket)
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                val message = runCatching { JsonParser.parseString(text).asJsonObject }.getOrNull() ?: return
                if (message.string("type") == "TypingEvent") {
                    val orderId = message.string("data")?.let { runCatching { JsonParser.parseString(it).asJsonObject.string("orderId") }.getOrNull() }
                    if (state.order(session.phone, orderId?.toLongOrNull())?.driver != null) {
                        webSocket.send(BackendServer.gson.toJson(obj("type" to "TypingEvent", "data" to BackendServer.gson.toJson(obj("orderId" to orderId?.toLong())))))
                    }
                }
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                webSocket.close(1000, null)
                connections.removeAll { it.socket === webSocket }
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                connections.removeAll { it.socket === webSocket }
            }
        })

    /** The order's driver writes [text] to the client. */
    fun driverSays(orderId: Long, text: String) {
        val order = synchronized(state) { state.orders.firstOrNull { it.id == orderId } } ?: return
        add(order.id, true, order.driver?.string("Name") ?: "Driver", text)
    }

    private fun add(orderId: Long, incoming: Boolean, author: String, text: String) {
        val line = ChatLine(state.nextId(), orderId, incoming, author, text, System.currentTimeMillis())
        val phone = synchronized(state) {
            state.chat += line
            state.orders.firstOrNull { it.id == orderId }?.phone
        }
        if (incoming) {
            connections.filter { it.phone == phone }.forEach {
                it.socket.send(BackendServer.gson.toJson(obj("type" to "UserHasNewMessage", "data" to BackendServer.gson.toJson(obj("orderId" to orderId)), "guid" to UUID.randomUUID().toString())))
            }
        }
    }

    private fun body(text: String): JsonObject = obj("text" to obj("value" to text))

    fun closeAll() {
        connections.forEach { it.socket.close(1001, "server stops") }
        connections.clear()
    }
}
