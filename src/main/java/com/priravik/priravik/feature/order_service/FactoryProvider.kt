/*
 * Chooses the ViewModelProvider.Factory for view model creation, preferring the owner's default
 * factory when the owner implements HasDefaultViewModelProviderFactory.
 */
package com.priravik.priravik.feature.order_service

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class FactoryProvider(
    private val fragment: Fragment,
    private val ownerLazy: Lazy<ViewModelStoreOwner>,
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        // Reading ownerLazy.value here creates the owner on first invoke rather than at
        // construction, so the owner may be built after this provider.
        val owner = ownerLazy.value
        val stateOwner = owner as? HasDefaultViewModelProviderFactory
        // Uses the fragment's own factory when the owner provides none
        return stateOwner?.defaultViewModelProviderFactory
            ?: fragment.defaultViewModelProviderFactory
    }
}
