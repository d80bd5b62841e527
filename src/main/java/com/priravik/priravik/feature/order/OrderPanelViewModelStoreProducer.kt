package com.priravik.priravik.feature.order

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/** Supplies the view model store of the lazily resolved owner. */
class OrderPanelViewModelStoreProducer(private val owner: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {
    /**
     * The lazy owner is resolved on first call, not at construction.
     */
    override fun invoke(): ViewModelStore = owner.value.viewModelStore
}
