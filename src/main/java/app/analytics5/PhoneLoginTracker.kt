/*
 * Turns phone-login screen callbacks into analytics events, each a NavigationRoute passed to the
 * NavigationListener. Three fields carry state between calls: the hand-picked country, the last
 * phone text seen and a first-input flag. trackPhoneEntered and trackPhoneChanged keep the phone
 * text current so each change is compared with the one before, and trackCountryPicked feeds the
 * manualSetCountry value that trackPhoneVerified reports.
 */
package app.analytics5

import authcode2.AuthCodeTypeResult
import com.priravik.priravik.feature.phones.InternationalPhoneResult
import app.events2.NavigationListener
import app.events2.NavigationRoute
import app.geo.CountryInfo

class PhoneLoginTracker(
    private val analytics: NavigationListener,
) : PhoneVerificationTracker {
    private var selectedCountry: CountryInfo? = null
    private var phone: String = ""
    /**
     * Cleared after the first one-character growth, so cPhoneNumber is sent at most once per
     * instance.
     */
    private var firstInput = true

    override fun trackPhoneCountry(country: CountryInfo?, code: String?) {
        // The country value falls back from the country's mcc to code, then to an empty string.
        analytics.onEvent(
            NavigationRoute(
                "sCodeAppeared",
                mapOf("country" to (country?.mcc ?: code ?: ""))
            )
        )
    }

    override fun trackPhoneEntered(currentPhone: String) {
        phone = currentPhone
    }

    override fun trackPhoneCancel() {
        analytics.onEvent(NavigationRoute("bPhone"))
    }

    override fun trackPhoneChanged(
        newPhone: String,
        oldCountry: CountryInfo?,
        newCountry: CountryInfo?
    ) {
        // Example: phone "12" becoming "123" differs by 1 and fires; a paste adding several
        // characters does not, and the flag stays set.
        if (firstInput && newPhone.length - phone.length == 1) {
            analytics.onEvent(NavigationRoute("cPhoneNumber"))
            firstInput = false
        }

        // A country appearing from null sends sCountryAppeared; any other change, including back
        // to null, sends sClearCodeLogin with the old mcc or empty text.
        if (oldCountry === null && newCountry !== null) {
            analytics.onEvent(
                NavigationRoute(
                    "sCountryAppeared",
                    mapOf("country" to newCountry.mcc)
                )
            )
        } else if (oldCountry != newCountry) {
            analytics.onEvent(
                NavigationRoute(
                    "sClearCodeLogin", mapOf("country" to "${oldCountry?.mcc ?: ""}")
                )
            )
        }

        // Stored last so the length check above compares with the previous text.
        phone = newPhone
    }

    override fun trackPhoneSent() {
        analytics.onEvent(NavigationRoute("sPhoneFromHint"))
    }

    override fun trackPhoneVerified(
        interPhone: InternationalPhoneResult,
        sendCodePhone: String,
        authCodeType: AuthCodeTypeResult?
    ) {
        // method is the lowercase auth code type name, or empty when any part of that chain is
        // null.
        analytics.onEvent(
            NavigationRoute(
                "bCode",
                mapOf(
                    "manualSetCountry" to (selectedCountry != null).toString(),
                    "entered" to interPhone.sourcePhone,
                    "maskMCC" to interPhone.sourcePhoneMCC,
                    "maskType" to when (interPhone.sourcePhoneType) {
                        InternationalPhoneResult.PhoneType.Local -> "local"
                        InternationalPhoneResult.PhoneType.International -> "international"
                    },
                    "replaceStartZeroToInternationalPrefix" to interPhone.replaceStartZeroToInternationalPrefix.toString(),
                    "replaceLocalMaskWithInternationalMask" to interPhone.replaceLocalMaskWithInternationalMask.toString(),
                    "appliedRegularRulesForInternationalMask" to interPhone.appliedRegularRulesForInternationalMask.toString(),
                    "result" to sendCodePhone,
                    "method" to (authCodeType?.type?.name?.lowercase() ?: "")
                ),
                true,
            )
        )
    }

    override fun trackCountryPicked(country: CountryInfo?) {
        selectedCountry = country
    }

    override fun trackPhoneError(phone: String) {
        analytics.onEvent(
            NavigationRoute(
                "sEmptyTypesCode",
                mapOf("phone" to phone),
                true
            )
        )
    }
}
