package com.priravik.priravik.feature.address_search

import android.os.Bundle

/**
 * The bundle is never null, but it may be empty.
 */
interface AddressSearchViewModelFactory {
    fun createViewModel(bundle: Bundle): AddressSearchViewModel
}
