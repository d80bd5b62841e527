package com.priravik.priravik.feature.order

import androidx.fragment.app.Y_2
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

@Suppress("ClassName")
internal class ViewModelStoreSupplier(private val ownerProducer: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {

    /**
     * The owner comes from Y_2.a on every call and is not cached here.
     */
    override fun invoke(): ViewModelStore = Y_2.a(ownerProducer).viewModelStore
}
