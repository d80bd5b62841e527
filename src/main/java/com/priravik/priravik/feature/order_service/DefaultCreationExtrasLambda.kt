/*
 * Supplies creation extras for a view model lookup. It uses the given function's non-null result
 * if there is one. Otherwise it uses the lazily resolved owner's default extras, or empty extras
 * when that owner has no default factory.
 */
package com.priravik.priravik.feature.order_service

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.Lazy
import kotlin.jvm.internal.Lambda

class DefaultCreationExtrasLambda(private val function: (() -> CreationExtras?)?, private val lazy: Lazy<*>) : Lambda<CreationExtras>(0), () -> CreationExtras {
    override operator fun invoke(): CreationExtras {
        val createExtras = function
        return createExtras?.invoke() ?: run {
            // The lazy is read only here, so the owner is resolved when extras are requested. A
            // value that is not a ViewModelStoreOwner throws a ClassCastException.
            val owner = (lazy.value as androidx.lifecycle.ViewModelStoreOwner)
            return if (owner is HasDefaultViewModelProviderFactory) {
                owner.defaultViewModelCreationExtras
            } else {
                CreationExtras.Empty
            }
        }
    }
}
