/*
 * Builds creation extras for a view model whose store owner is resolved lazily. An explicit
 * supplier wins, otherwise the owner's own defaults are used.
 */
package com.priravik.priravik.feature.main.menu

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

private class MenuFragmentLazyExtras(
    private val function: (() -> CreationExtras)?,
    private val lazy: Lazy<ViewModelStoreOwner>
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        // lazy.value is read only when no supplier was passed, so the owner is not resolved in
        // that case.
        return function?.invoke() ?: (
            lazy.value.let { owner ->
                if (owner is HasDefaultViewModelProviderFactory) {
                    owner.defaultViewModelCreationExtras
                } else {
                    // Owners without a default factory contribute no extras.
                    CreationExtras.Empty
                }
            }
        )
    }
}
