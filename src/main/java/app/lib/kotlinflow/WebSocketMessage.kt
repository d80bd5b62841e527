package app.lib.kotlinflow

import T4.c_2

/**
 * Every field defaults to null, so a message may leave any of them out.
 */
data class WebSocketMessage(
    @c_2("type")
    var type: String? = null,
    @c_2("data")
    var data: String? = null,
    @c_2("event")
    var event: String? = null,
    @c_2("guid")
    var guid: String? = null
)
