/*
 * Returns CreationExtras for view model creation: a non-null result from the given provider wins,
 * otherwise the owner's default extras, or CreationExtras.Empty if the owner has none.
 */
package com.priravik.priravik.feature.order_service

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class FallbackExtrasProvider(
    private val provider: (() -> CreationExtras)?,
    private val ownerLazy: Lazy<ViewModelStoreOwner>,
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        val fromProvided = provider?.invoke()
        if (fromProvided != null) {
            return fromProvided
        }

        // The lazy owner is only touched when no provider result exists.
        val owner = ownerLazy.value
        return (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
    }
}
