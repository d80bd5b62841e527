package com.priravik.priravik.feature.address_search

import androidx.activity.viewModels

/** Lazily provides the screen's view model, created through [createViewModelFactory]. */
internal fun AddressSearchActivity.lazyViewModel(): Lazy<AddressSearchViewModel> =
    viewModels { createViewModelFactory() }
