/*
 * Declares callbacks for a WebSocket's lifecycle: connecting, disconnecting with or without an
 * error, running out of retries, sent and received messages, order updates, and failures while
 * receiving, processing or applying order updates.
 */
package app.analytics5

import com.priravik.priravik.struct.WebSocketMessageContract
import app.dto6.OrderStatus

interface SocketListener {
    fun onSocketConnected()

    fun onDisconnectedWithError(exception: Throwable)
    fun onDisconnected(code: Int, reason: String)

    fun onMessageSent(message: String)
    fun onMessageReceiving(message: WebSocketMessageContract)
    fun onOrderUpdate(message: WebSocketMessageContract, orders: List<OrderStatus>)

    fun onMessageProcessingError(message: String, exception: Throwable)
    fun onMessageReceivingError(message: String, exception: Throwable)
    fun onOrderUpdateError(message: WebSocketMessageContract, exception: Throwable)
    fun onRetriesExhausted()
}
