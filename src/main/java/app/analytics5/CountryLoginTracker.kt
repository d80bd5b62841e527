/*
 * Declares the login and country-selection callbacks, with reset clearing any per-session state an
 * implementation keeps.
 */
package app.analytics5

import app.geo.CountryInfo

interface CountryLoginTracker {
    fun trackLoginScreenOpened(countryInfo: CountryInfo?)
    fun trackCountryLoginChanged(countryInfo: CountryInfo?)
    fun onAuthStarted()
    fun trackCountryLoginTap()
    fun onLoginEnded()
    fun trackCountrySelected(countryInfo: CountryInfo?)
    fun reset()
}
