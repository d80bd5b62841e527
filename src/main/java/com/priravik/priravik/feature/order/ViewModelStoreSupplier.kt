package com.priravik.priravik.feature.order

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

@Suppress("ClassName")
internal class ViewModelStoreSupplier(private val ownerProducer: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {

    /**
     * The owner comes from the lazy on every call and is not cached here.
     */
    override fun invoke(): ViewModelStore = ownerProducer.value.viewModelStore
}
