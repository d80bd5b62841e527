/*
 * Part of the backend stand-in (see BackendServer): not the real dispatch server. The order socket
 * (SocketToolkit.Server of the hello reply): it reports the user's orders (status_all_v1 on
 * connect, status/set on every change), hands out the user's SIP account (sip/set) when asked,
 * offers a stand-in driver (offer add/del) and moves each order through its statuses - searching,
 * driver's offer, driver assigned, arrived, on the way, done - when its clock or a test calls
 * advance(). It keeps the app's answers: client_coords, ping
 * and the reply to each message's guid.
 */
package backend

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse

internal class OrderSocket(private val server: BackendServer) {

    private class Connection(val phone: String, val socket: WebSocket) {
        val pongs = CopyOnWriteArrayList<String>()
        val replies = CopyOnWriteArrayList<String>()
        @Volatile var coords: JsonObject? = null
    }

    private val state get() = server.state
    private val connections = CopyOnWriteArrayList<Connection>()

    /** Opens the socket for the headers CS-Phone and CS-Token that hello handed out. */
    fun upgrade(call: BackendCall): MockResponse {
        val session = state.bySocketToken(call.header("CS-Phone"), call.header("CS-Token")) ?: return unauthorized()
        return MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                val connection = Connection(session.phone, webSocket)
                connections += connection
                val orders = state.ordersOf(session.phone).filter { !it.closed }
                send(connection, "status_all_v1", null, obj("Success" to true, "Orders" to orders.map { PublicApi.orderJson(it, state.unreadOf(it.id)) }))
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                val connection = connections.firstOrNull { it.socket === webSocket } ?: return
                receive(connection, text)
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                webSocket.close(1000, null)
                connections.removeAll { it.socket === webSocket }
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                connections.removeAll { it.socket === webSocket }
            }
        })
    }

    private fun receive(connection: Connection, text: String) {
        val message = runCatching { JsonParser.parseString(text).asJsonObject }.getOrNull() ?: return
        val data = message.string("data")
        when (message.string("type")) {
            "client_coords" -> connection.coords = data?.let { runCatching { JsonParser.parseString(it).asJsonObject }.getOrNull() }
            "ping" -> connection.pongs += data.orEmpty()
            "reply" -> message.string("guid")?.let { connection.replies += it }
        }
    }

    private fun send(connection: Connection, type: String, event: String?, data: Any?) {
        val message = obj(
            "type" to type,
            "event" to event,
            "data" to BackendServer.gson.toJson(data),
            "guid" to UUID.randomUUID().toString(),
        )
        connection.socket.send(BackendServer.gson.toJson(message))
    }

    private fun sendTo(phone: String, type: String, event: String?, data: Any?) {
        connections.filter { it.phone == phone }.forEach { send(it, type, event, data) }
    }

    /** Reports the order's current state as status/set. */
    fun pushStatus(order: Order) {
        sendTo(order.phone, "status", "set", listOf(PublicApi.orderJson(order, state.unreadOf(order.id))))
    }

    /**
     * One step on: a searching order gets a driver's offer, then that driver; then the driver
     * arrives, the trip starts and ends. Returns the new status code (null: no such order).
     */
    fun advance(orderId: Long): String? {
        val order = synchronized(state) { state.orders.firstOrNull { it.id == orderId && !it.deleted } } ?: return null
        when (order.statusCode) {
            Order.ENTERED -> if (order.offer == null) offer(order) else assignDriver(order)
            Order.DRIVER_SET -> setStatus(order, Order.DRIVER_WAIT)
            Order.DRIVER_WAIT -> setStatus(order, Order.DOING)
            Order.DOING -> setStatus(order, Order.CLOSED_OK)
        }
        return order.statusCode
    }

    /** A stand-in driver offers to take the order at its price. */
    private fun offer(order: Order) {
        val offer = synchronized(state) {
            val drivers = state.data.drivers
            val driver = drivers[(order.id % drivers.size).toInt()]
            val start = order.route.first()
            val lat = start.double("Latitude")
            val lon = start.double("Longitude")
            val km = BackendData.distanceKm(lat + PublicApi.APPROACH, lon + PublicApi.APPROACH, lat, lon)
            order.offerDriver = driver
            order.offer = obj(
                "OfferId" to "offer-${order.id}-${state.nextId()}",
                "Car" to "${driver.string("CarColor")} ${driver.string("Car")}, ${driver.string("CarNumber")}",
                "FeedTime" to "${maxOf(1, Math.round(km * 2).toInt())} min",
                "Distance" to "%.1f km".format(java.util.Locale.US, km),
                "Price" to BackendState.money(order.price, order.currency),
                "ExpirationTimestamp" to Order.now() + OFFER_SECONDS,
            )
            order.touch()
            order.offer
        }
        sendTo(order.phone, "offer", "add", offer)
        pushStatus(order)
    }

    /** The offering driver (or the next free one) takes the order. */
    fun assignDriver(order: Order) {
        synchronized(state) {
            order.driver = order.offerDriver ?: state.data.drivers[(order.id % state.data.drivers.size).toInt()]
        }
        dropOffer(order)
        setStatus(order, Order.DRIVER_SET)
    }

    /** Withdraws the order's offer, if it has one. */
    fun dropOffer(order: Order) {
        val offerId = synchronized(state) {
            order.offer?.string("OfferId").also {
                order.offer = null
                order.offerDriver = null
            }
        } ?: return
        sendTo(order.phone, "offer", "del", obj("OfferId" to offerId))
    }

    private fun setStatus(order: Order, statusCode: String) {
        synchronized(state) {
            order.statusCode = statusCode
            order.closed = statusCode == Order.CLOSED_OK || statusCode == Order.CLOSED_CANCEL
            order.touch()
        }
        pushStatus(order)
    }

    /** Sends the user's SIP account to the user's sockets. */
    fun sendSipAccount(phone: String) {
        val session = synchronized(state) { state.sessions.lastOrNull { it.phone == phone && it.confirmed } } ?: return
        sendTo(phone, "sip", "set", sipAccount(session))
    }

    /**
     * The user's SIP account for the driver's internet calls: its login is the phone, its password
     * the socket token's first part, the registrar and STUN server this machine's loopback address.
     */
    private fun sipAccount(session: Session): JsonObject {
        val host = java.net.InetAddress.getLoopbackAddress().hostAddress
        return obj(
            "Login" to session.phone,
            "Password" to session.socketToken.substringBefore('-'),
            "Server" to "$host:5060",
            "StunServer" to "$host:3478",
        )
    }

    /** Sends a ping with fresh data to the user's sockets; returns that data. */
    fun ping(phone: String): String {
        val data = "ping-${state.nextId()}"
        connections.filter { it.phone == phone }.forEach {
            it.socket.send(BackendServer.gson.toJson(obj("type" to "ping", "event" to "set", "data" to data)))
        }
        return data
    }

    fun pongs(phone: String): List<String> = connections.filter { it.phone == phone }.flatMap { it.pongs }

    /** The user's last reported place (client_coords), if any. */
    fun clientCoords(phone: String): JsonObject? = connections.lastOrNull { it.phone == phone && it.coords != null }?.coords

    fun closeAll() {
        connections.forEach { it.socket.close(1001, "server stops") }
        connections.clear()
    }

    private companion object {
        const val OFFER_SECONDS = 60
    }
}
