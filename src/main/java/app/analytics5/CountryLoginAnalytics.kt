/*
 * Reports login-screen and country-picker events, and delegates auth screen open and close to
 * ProfileTracker. It holds two pieces of state: the last selected country, and a flag that lets
 * the login-open event fire only once until reset.
 */
package app.analytics5

import app.events2.NavigationListener
import app.events2.NavigationRoute
import app.geo.CountryInfo

class CountryLoginAnalytics(
    private val analytics: NavigationListener,
    private val profileAnalytics: ProfileTracker
) : CountryLoginTracker {
    private var country: CountryInfo? = null
    /**
     * Cleared after the first login-open event, so repeated calls stay silent until reset sets it
     * again.
     */
    private var loginOpenPending = true

    override fun trackLoginScreenOpened(countryInfo: CountryInfo?) {
        if (loginOpenPending) {
            // A null country, or one without an mcc, is sent as an empty country.
            analytics.onEvent(NavigationRoute("pLoginScreenOpen", mapOf("country" to (countryInfo?.mcc.orEmpty()))))
            loginOpenPending = false
        }
    }

    override fun trackCountryLoginChanged(countryInfo: CountryInfo?) {
        countryInfo?.let {
            analytics.onEvent(NavigationRoute("cCountryLogin", mapOf("country" to (country?.mcc.orEmpty()))))
        }
    }

    override fun onAuthStarted() {
        profileAnalytics.trackScreenOpen("auth")
    }

    override fun trackCountryLoginTap() {
        analytics.onEvent(NavigationRoute("tCountryLogin"))
    }

    override fun onLoginEnded() {
        profileAnalytics.trackScreenClose()
    }

    override fun trackCountrySelected(countryInfo: CountryInfo?) {
        // The selection stays stored until reset clears it.
        country = countryInfo
        analytics.onEvent(NavigationRoute("bCountryLogin", mapOf("country" to (countryInfo?.mcc.orEmpty()))))
    }

    override fun reset() {
        // Calling reset allows the next trackLoginScreenOpened call to send its event again.
        loginOpenPending = true
        country = null
    }
}
