/*
 * Holds one search result: the display texts, the marker colour, the distance from the user and
 * the underlying RouteAddress.
 */
package com.priravik.priravik.feature.address_search

import app.address.model.RouteAddress

data class AddressSearchResultItem(
    val title: String,
    val subTitle: String,
    val markerColor: Int,
    val distanceFromUser: Int,
    val routePointResponse: RouteAddress
)
