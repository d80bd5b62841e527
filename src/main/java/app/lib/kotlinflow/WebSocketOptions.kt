/*
 * Immutable connection settings: target URL, headers, and reconnect retry count and delay.
 */
package app.lib.kotlinflow

data class WebSocketOptions(
    val url: String,
    val headers: Map<String, String>,
    val reconnectRetries: Int,
    val reconnectDelay: Long
)
