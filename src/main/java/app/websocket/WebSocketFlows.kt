/*
 * Groups a websocket's message flow, which replays the latest message to new subscribers, with a
 * state flow that starts as NotCreated.
 */
package app.websocket

import app.lib.kotlinflow.NotCreated
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

internal data class WebSocketFlows(
    val messages: MutableSharedFlow<String> = MutableSharedFlow(replay = 1),
    val state: MutableStateFlow<Any> = MutableStateFlow(NotCreated)
)
