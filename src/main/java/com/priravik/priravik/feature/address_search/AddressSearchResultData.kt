/*
 * Holds one address search outcome: the found addresses, display and voice flags, the query, an
 * optional origin and a request id.
 */
package com.priravik.priravik.feature.address_search

import app.address.model.RouteAddress
import app.geo2.MapLocation

data class AddressSearchResultData(
    val list: List<RouteAddress>,
    val needShowResult: Boolean,
    val voiceSearch: Boolean,
    val query: String?,
    val fromPoint: MapLocation?,
    val requestId: String
)
