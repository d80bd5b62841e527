/*
 * Supplies CreationExtras for building a view model, taking the given provider's result when
 * non-null, else the owner's default extras, else CreationExtras.Empty.
 */
package com.priravik.priravik.feature.order_service

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProvider(
    private val provider: (() -> CreationExtras)?,
    private val ownerLazy: Lazy<ViewModelStoreOwner>,
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        val fromProvided = provider?.invoke()
        if (fromProvided != null) {
            return fromProvided
        }

        // The owner is resolved only when the provider gives nothing.
        val owner = ownerLazy.value
        return (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
    }
}
