package com.priravik.priravik.feature.order

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class LazyOwnerStoreProvider(private val lazy: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {
    /**
     * Reads the viewModelStore from the value of the lazy, each time it is called.
     */
    override operator fun invoke() = lazy.value.viewModelStore
}
