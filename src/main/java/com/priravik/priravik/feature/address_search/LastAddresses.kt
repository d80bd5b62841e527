/*
 * Groups a list of route addresses with the search type they belong to.
 */
package com.priravik.priravik.feature.address_search

import app.address.model.RouteAddress

data class LastAddresses(
    val type: AddressSearchType,
    val addresses: List<RouteAddress>,
)
