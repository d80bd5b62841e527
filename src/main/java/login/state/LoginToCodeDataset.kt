/*
 * Immutable snapshot of login-to-code state: user, country, phone, promo code, chosen and offered
 * code types, last response and last error, all nullable.
 */
package login.state

import authcode2.AuthCodeError
import authcode2.AuthCodeResult
import authcode2.AuthCodeTypeResult
import authcode2.User
import app.geo.CountryInfo

data class LoginToCodeDataset(
    val user: User?,
    val countryInfo: CountryInfo?,
    val phone: String?,
    val promoCode: String?,
    val sendCodeType: AuthCodeTypeResult?,
    val sendCodeTypes: List<AuthCodeTypeResult>?,
    val codeResponse: AuthCodeResult?,
    val lastError: AuthCodeError?,
)
