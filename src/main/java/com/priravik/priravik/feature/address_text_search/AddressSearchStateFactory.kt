/*
 * Dagger assisted factory that builds an AddressSearchViewModel from a Bundle given at call time.
 */
package com.priravik.priravik.feature.address_text_search

import dagger.assisted.AssistedFactory
import android.os.Bundle

@AssistedFactory
interface AddressSearchStateFactory {
    fun create(bundle: Bundle): AddressSearchViewModel
}
