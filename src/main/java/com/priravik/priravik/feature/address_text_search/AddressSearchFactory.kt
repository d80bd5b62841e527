package com.priravik.priravik.feature.address_text_search

import android.os.Bundle

interface AddressSearchFactory {
    fun create(bundle: Bundle): AddressMapSearchViewModel
}
