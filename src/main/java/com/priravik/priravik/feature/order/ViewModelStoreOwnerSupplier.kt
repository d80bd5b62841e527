/*
 * Returns the ViewModelStore of the owner held by the lazy, reading the lazy's value only when
 * invoked.
 */
package com.priravik.priravik.feature.order

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

@Suppress("ClassName")
internal class ViewModelStoreOwnerSupplier(private val ownerProducer: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerProducer.value.viewModelStore
}
