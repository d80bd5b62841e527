/*
 * Dagger assisted factory that builds AddressSearchViewModel from a Bundle supplied when it is
 * created.
 */
package com.priravik.priravik.feature.address_search

import dagger.assisted.AssistedFactory
import android.os.Bundle

@AssistedFactory
interface AddressSearchViewModelFactory {
    fun createViewModel(bundle: Bundle): AddressSearchViewModel
}
