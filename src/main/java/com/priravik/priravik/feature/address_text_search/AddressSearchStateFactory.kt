package com.priravik.priravik.feature.address_text_search

import android.os.Bundle

interface AddressSearchStateFactory {
    /**
     * Builds the view model from the given arguments bundle.
     */
    fun create(bundle: Bundle): AddressSearchViewModel
}
