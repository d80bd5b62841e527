package app.lib.kotlinflow

import app.flow.f_2

/**
 * Every method takes the url that selects which socket it acts on.
 */
interface WebSocketClient {

    fun observe(url: String): f_2<WebSocketMessage>

    suspend fun connect(url: String, options: WebSocketOptions): Boolean

    suspend fun disconnect(url: String)

    suspend fun send(url: String, message: WebSocketMessage): Boolean
}
