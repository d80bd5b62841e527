/*
 * Closed set of search modes: by location, by text query, or none, so `when` checks can be
 * exhaustive.
 */
package com.priravik.priravik.feature.address_search

import android.location.Location

sealed interface AddressSearchType {
    class LocationSearch(private val location: Location) : AddressSearchType
    class QuerySearch(private val query: String) : AddressSearchType
    /**
     * A singleton, because an empty search carries no data.
     */
    object EmptySearch : AddressSearchType
}
