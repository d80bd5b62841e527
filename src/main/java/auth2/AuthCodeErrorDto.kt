package auth2

import T4.c_2

/**
 * Only description may be null; type and code are required.
 */
data class AuthCodeErrorDto (
    @c_2("type") val type: String,
    @c_2("code") val code: String,
    @c_2("description") val description: String?
)
