/*
 * Sends city- and country-picker analytics events through the NavigationListener, with one mutable
 * flag deciding whether they go out. setTrackingEnabled sets trackingEnabled, and every track
 * method that checks the flag returns without sending while it is false. The two deleted-search
 * methods don't check it. Ids are stringified with templates, so a null id usually becomes the
 * text "null".
 */
package app.analytics5

import app.events2.NavigationListener
import app.events2.NavigationRoute
import app.geo.City

internal class CityPickerAnalytics(
    private val analytics: NavigationListener,
) : CityPickerTracker {

    /**
     * Starts true, so events flow until setTrackingEnabled(false) is called. The flag is read at
     * each call, so a change affects only later calls.
     */
    private var trackingEnabled = true

    override fun trackCountrySearchOpened() {
        if (trackingEnabled) {
            analytics.onEvent(
                NavigationRoute("cSearchCountry")
            )
        }
    }

    /**
     * "id_city" carries the cityId argument and "id_ccity" the selected city's own cityId, so the
     * two can differ. A null argument is sent as "null".
     */
    override fun trackCitySelected(selectedCity: City, cityId: Int?) {
        if (trackingEnabled) {
            analytics.onEvent(
                NavigationRoute(
                    "cCity",
                    mapOf(
                        "id_city" to "$cityId",
                        "id_ccity" to "${selectedCity.cityId}",
                    ),
                )
            )
        }
    }

    override fun setTrackingEnabled(enabled: Boolean) {
        trackingEnabled = enabled
    }

    override fun trackCitiesOpened(countryId: Int?) {
        if (trackingEnabled) {
            analytics.onEvent(
                NavigationRoute(
                    "tCitiesOpen",
                    mapOf("id" to "$countryId"),
                )
            )
        }
    }

    override fun trackCountryOpened() {
        if (trackingEnabled) {
            analytics.onEvent(
                NavigationRoute("cCountry")
            )
        }
    }

    override fun trackCountryClosed() {
        if (trackingEnabled) {
            analytics.onEvent(
                NavigationRoute("bCountry")
            )
        }
    }

    /**
     * Sends even while tracking is disabled, because there is no trackingEnabled check here or in
     * trackDeletedCountrySearch.
     */
    override fun trackDeletedCitySearch() {
        analytics.onEvent(
            NavigationRoute("sCityDeletedAddressSearch")
        )
    }

    override fun trackCitySearchOpened() {
        if (trackingEnabled) {
            analytics.onEvent(
                NavigationRoute("cSearchCity"),
            )
        }
    }

    /**
     * Unlike trackCitiesOpened, a null countryId sends an empty map rather than "null". A
     * countryId of 7 gives {"id": "7"}.
     */
    override fun trackCountriesOpened(countryId: Int?) {
        if (trackingEnabled) {
            analytics.onEvent(
                NavigationRoute(
                    "tCountriesOpen",
                    if (countryId != null) mapOf("id" to "$countryId") else emptyMap(),
                )
            )
        }
    }

    override fun trackDeletedCountrySearch() {
        analytics.onEvent(
            NavigationRoute("sCountryDeletedAddressSearch"),
        )
    }
}
