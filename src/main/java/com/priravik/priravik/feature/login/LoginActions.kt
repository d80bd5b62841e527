/*
 * Declares the actions of a login screen: skipping, biometric login, and rendering the form from
 * user, promo code, country, phone, code types and code error.
 */
package com.priravik.priravik.feature.login

import authcode2.AuthCodeError
import authcode2.AuthCodeTypeResult
import authcode2.User
import app.geo.CountryInfo

interface LoginActions {

    fun onSkip()

    fun onBiometricsLogin()

    fun renderForm(
        user: User?, promoCode: String?, selectedCountry: CountryInfo?, phone: String?,
        codeTypes: List<AuthCodeTypeResult?>?, codeError: AuthCodeError?
    )
}
