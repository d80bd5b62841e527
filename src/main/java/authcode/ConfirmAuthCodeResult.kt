/*
 * Holds a confirmation outcome: non-null success and resetTimer flags and an optional message.
 */
package authcode

data class ConfirmAuthCodeResult(
    val success: Boolean,
    val resetTimer: Boolean,
    val message: String?,
)
