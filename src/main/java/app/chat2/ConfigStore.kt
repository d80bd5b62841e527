/*
 * Holds the latest websocket options and exposes them as a flow; get() emits nothing until
 * saveConfig runs, since the null start value is filtered out, and each later save replaces the
 * options seen by collectors.
 */
package app.chat2

import app.chat.repository2.ConfigStore as WebSocketConfigStore
import javax.inject.Inject
import app.lib.kotlinflow.WebSocketOptions
import api.endpoints.ApiEndpoint
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlin.time.Duration.Companion.minutes

internal class ConfigStore @Inject constructor() : WebSocketConfigStore {
    private val config = MutableStateFlow<WebSocketOptions?>(null)

    override fun saveConfig(hostname: String, token: String, locale: String) {
        // The URL is the hostname followed by the chat-message endpoint path, token and locale go
        // as headers, and the delay is 60000 ms.
        config.value = WebSocketOptions(
            url = "$hostname${ApiEndpoint.ConnectWsChatMessage.path}",
            headers = mapOf(
                "token" to token,
                "locale" to locale
            ),
            reconnectRetries = -1,
            reconnectDelay = 1.minutes.inWholeMilliseconds
        )
    }

    override fun get(): Flow<WebSocketOptions> {
        return config.asStateFlow().filterNotNull()
    }
}
