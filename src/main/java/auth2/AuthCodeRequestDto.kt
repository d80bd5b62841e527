package auth2

import T4.c_2

/**
 * Every field defaults to null; lastError is mutable so it can be set after construction.
 */
data class AuthCodeRequestDto (
    @c_2("locale") val locale: String? = null,
    @c_2("phone") val phone: String? = null,
    @c_2("type") val type: String? = null,
    @c_2("smstoken") val smsToken: String? = null,
    @c_2("isDefault") val isDefault: String? = null,
    @c_2("error") var lastError: AuthCodeErrorDto? = null,
    @c_2("mcc") val mcc: String? = null
)
