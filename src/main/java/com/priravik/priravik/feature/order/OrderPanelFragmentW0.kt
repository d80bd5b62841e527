package com.priravik.priravik.feature.order

import androidx.fragment.app.Y_2
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class OrderPanelFragmentW0(private val lazy: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {
    /**
     * Reads the viewModelStore from what Y_2.a yields for the lazy, each time it is called.
     */
    override operator fun invoke() = Y_2.a(lazy).viewModelStore
}
