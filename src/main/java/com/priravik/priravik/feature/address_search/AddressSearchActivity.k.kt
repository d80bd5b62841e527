package com.priravik.priravik.feature.address_search

import app.geo2.MapOptions

/** Bound reference to [AddressSearchActivity.setupMap]. */
internal fun AddressSearchActivity.setupMapHandler(): (MapOptions) -> Unit = ::setupMap
