/*
 * Declares the two calls a login view implements: rendering the whole login state, including the
 * selected code type, the code types and the verification result or error, and reporting a
 * submitted phone with its prefix, country and promo code.
 */
package com.priravik.priravik.feature.login

import authcode2.AuthCodeError
import authcode2.AuthCodeResult
import authcode2.AuthCodeTypeResult
import authcode2.User
import app.geo.CountryInfo

interface LoginView {

    fun renderLoginState(
        user: User?, selectedCountry: CountryInfo?,
        phone: String?, promoCode: String?,
        selectedCodeType: AuthCodeTypeResult?, codeTypes: List<AuthCodeTypeResult>?,
        verificationResult: AuthCodeResult?, verificationError: AuthCodeError?
    )

    fun onPhoneSubmitted(
        phone: String?, phonePrefix: String?,
        selectedCountry: CountryInfo?, promoCode: String?
    )
}
