package com.priravik.priravik.feature.order_service

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Supplies the [ViewModelStore] of the lazily created [owner].
 */
internal class ViewModelStoreProducer(
    private val owner: Lazy<ViewModelStoreOwner>,
) : () -> ViewModelStore {
    /**
     * Reading owner.value creates the owner on the first call, and later calls reuse it.
     */
    override fun invoke(): ViewModelStore = owner.value.viewModelStore
}
