/*
 * Resolves the CreationExtras used when obtaining a ViewModel, preferring an explicit producer and
 * otherwise falling back to the store owner.
 */
package com.priravik.priravik.feature.order

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

@Suppress("ClassName")
internal class CreationExtrasSupplier(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerProducer: Lazy<ViewModelStoreOwner>,
) : () -> CreationExtras {

    override fun invoke(): CreationExtras {
        val invoke = extrasProducer?.invoke()
        if (invoke != null) return invoke

        // Reading the lazy here resolves the owner only when no explicit extras were produced.
        val owner = ownerProducer.value
        return if (owner is HasDefaultViewModelProviderFactory) owner.defaultViewModelCreationExtras else CreationExtras.Empty
    }
}
