/*
 * Contract keyed by URL for connecting with options, sending and observing messages, and
 * disconnecting.
 */
package app.lib.kotlinflow

import kotlinx.coroutines.flow.Flow

interface WebSocketClient {

    fun observe(url: String): Flow<WebSocketMessage>

    suspend fun connect(url: String, options: WebSocketOptions): Boolean

    suspend fun disconnect(url: String)

    suspend fun send(url: String, message: WebSocketMessage): Boolean
}
