/*
 * Holds a push token, its source string and an isNew flag; each is optional.
 */
package app.push.dto

data class PushTokenDto(
    val token: String? = null,
    val source: String? = null,
    val isNew: Boolean? = null
)
