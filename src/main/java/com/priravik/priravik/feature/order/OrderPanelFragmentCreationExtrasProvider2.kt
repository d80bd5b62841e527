/*
 * Resolves CreationExtras lazily: a non-null producer always wins, otherwise the consumer's
 * default creation extras are used.
 */
package com.priravik.priravik.feature.order

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras

@Suppress("ktlint:standard:function-naming", "FunctionName")
class OrderPanelFragmentCreationExtrasProvider2(
    private val producer: (() -> CreationExtras)?,
    private val consumer: Lazy<*>
) : () -> CreationExtras {

    override fun invoke(): CreationExtras {
        // Reading consumer.value initializes the lazy here; if that value is not a
        // HasDefaultViewModelProviderFactory, CreationExtras.Empty is returned.
        return producer?.invoke() ?: run {
            (consumer.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
                ?: CreationExtras.Empty
        }
    }
}
