/*
 * Declares the city- and country-picker tracking calls, including setTrackingEnabled, which in
 * CityPickerAnalytics silences all but the two deleted-search calls.
 */
package app.analytics5

import app.geo.City

interface CityPickerTracker {

    fun trackCountrySearchOpened()
    fun trackCitySelected(selectedCity: City, cityId: Int?)
    fun setTrackingEnabled(enabled: Boolean)
    fun trackCitiesOpened(countryId: Int?)
    fun trackCountryOpened()
    fun trackCountryClosed()
    fun trackDeletedCitySearch()
    fun trackCitySearchOpened()
    fun trackCountriesOpened(countryId: Int?)
    fun trackDeletedCountrySearch()
}
