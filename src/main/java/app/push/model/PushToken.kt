/*
 * Holds a push token string, where it came from, and whether it's new.
 */
package app.push.model

data class PushToken(
    val token: String,
    val source: String,
    val isNew: Boolean
)
