package com.priravik.priravik.feature.order

import androidx.fragment.app.Y_2
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

@Suppress("ClassName")
internal class ViewModelStoreOwnerSupplier(private val ownerProducer: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {
    /**
     * The owner is looked up on each call, then its ViewModelStore returned.
     */
    override fun invoke(): ViewModelStore = Y_2.a(ownerProducer).viewModelStore
}
