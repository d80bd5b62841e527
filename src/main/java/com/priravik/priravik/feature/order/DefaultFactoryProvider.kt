/*
 * Chooses the ViewModelProvider.Factory for a ViewModel lookup, taking the lazily resolved owner's
 * default factory when it has one.
 */
package com.priravik.priravik.feature.order

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

@Suppress("ClassName")
internal class DefaultFactoryProvider(
    private val _this: Fragment,
    private val ownerProducer: Lazy<ViewModelStoreOwner>,
) : () -> ViewModelProvider.Factory {


    override fun invoke(): ViewModelProvider.Factory {
        val owner = ownerProducer.value
        // When the owner lacks a default factory, the fragment's own default factory is used
        // instead.
        return (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: _this.defaultViewModelProviderFactory
    }
}
