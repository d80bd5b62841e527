/*
 * Phone-screen values; only the countryInit and animate flags are non-null.
 */
package login.state

import authcode2.User
import app.geo.CountryInfo

data class ShowPhoneFragmentData(
    val user: User?,
    val countryInfo: CountryInfo?,
    val countryInit: Boolean,
    val phone: String?,
    val promoCode: String?,
    val animate: Boolean,
)
