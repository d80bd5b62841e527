/*
 * Picks the ViewModelProvider.Factory for view model creation: the owner's default factory if the
 * owner implements HasDefaultViewModelProviderFactory, else the fragment's default factory.
 */
package com.priravik.priravik.feature.order_service

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class OwnerFactoryProvider(
    private val fragment: Fragment,
    private val ownerLazy: Lazy<ViewModelStoreOwner>,
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        // The lazy owner is resolved here, on first invoke.
        val owner = ownerLazy.value
        val stateOwner = owner as? HasDefaultViewModelProviderFactory
        return stateOwner?.defaultViewModelProviderFactory
            ?: fragment.defaultViewModelProviderFactory
    }
}
