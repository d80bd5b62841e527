/*
 * Supplies a ViewModelProvider.Factory by reading the owner from the lazy on each call and asking
 * it for its default factory.
 */
package com.priravik.priravik.feature.order

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

@Suppress("ClassName")
internal class DefaultFactorySupplier(
    private val _this: Fragment,
    private val ownerProducer: Lazy<ViewModelStoreOwner>,
) : () -> ViewModelProvider.Factory {


    override fun invoke(): ViewModelProvider.Factory {
        val owner = ownerProducer.value
        // Owners that are not HasDefaultViewModelProviderFactory make the as? cast null, so the
        // fragment's factory is returned.
        return (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: _this.defaultViewModelProviderFactory
    }
}
