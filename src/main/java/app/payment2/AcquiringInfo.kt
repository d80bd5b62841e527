/*
 * Holds a payment form URL with its post parameter, an inside flag and an error message.
 */
package app.payment2

data class AcquiringInfo(
    val formUrl: String,
    val inside: Boolean,
    val postParameter: String,
    val errorMessage: String,
)
