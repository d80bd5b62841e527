/*
 * Holds an error's type, code and optional description as plain data.
 */
package authcode

data class AuthCodeError(
    val type: String,
    val code: String,
    val description: String?,
)
