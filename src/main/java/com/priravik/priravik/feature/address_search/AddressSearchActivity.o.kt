package com.priravik.priravik.feature.address_search

/** Bound reference to [AddressSearchActivity.handleAddressesError]. */
internal fun AddressSearchActivity.addressesErrorHandler(): (Throwable) -> Unit = ::handleAddressesError
