/*
 * Declares the callbacks for phone entry, country choice, sending and verification. Some take the
 * old and new country, or the verification result with the code type.
 */
package app.analytics5

import app.geo.CountryInfo
import authcode2.AuthCodeTypeResult
import com.priravik.priravik.feature.phones.InternationalPhoneResult

interface PhoneVerificationTracker {
    fun trackPhoneCountry(countryInfo: CountryInfo?, phone: String?)
    fun trackPhoneEntered(phone: String)
    fun trackPhoneCancel()
    fun trackPhoneChanged(phone: String, oldCountry: CountryInfo?, newCountry: CountryInfo?)
    fun trackPhoneSent()
    fun trackPhoneVerified(result: InternationalPhoneResult, phone: String, type: AuthCodeTypeResult?)
    fun trackCountryPicked(countryInfo: CountryInfo?)
    fun trackPhoneError(error: String)
}
