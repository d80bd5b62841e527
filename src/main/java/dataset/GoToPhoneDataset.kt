/*
 * Immutable bundle of user, promo code, country, phone, code send types and last error; every
 * field is nullable and defaults to null.
 */
package dataset

import authcode2.AuthCodeError
import authcode2.AuthCodeTypeResult
import authcode2.User
import app.geo.CountryInfo

data class GoToPhoneDataset(
    val user: User? = null,
    val promoCode: String? = null,
    val country: CountryInfo? = null,
    val phone: String? = null,
    val sendCodeTypes: List<AuthCodeTypeResult>? = null,
    val lastError: AuthCodeError? = null
)
