/*
 * Declares saving a URL, token and version, and observing WebSocketOptions as a Flow.
 */
package app.chat.repository2

import app.lib.kotlinflow.WebSocketOptions
import kotlinx.coroutines.flow.Flow

interface ConfigStore {
    fun saveConfig(url: String, token: String, version: String)

    fun get(): Flow<WebSocketOptions>
}
