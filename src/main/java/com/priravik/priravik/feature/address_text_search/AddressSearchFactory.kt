/*
 * Dagger assisted factory that builds an AddressMapSearchViewModel from a Bundle given at call
 * time.
 */
package com.priravik.priravik.feature.address_text_search

import dagger.assisted.AssistedFactory
import android.os.Bundle

@AssistedFactory
interface AddressSearchFactory {
    fun create(bundle: Bundle): AddressMapSearchViewModel
}
