/*
 * Supplies CreationExtras for a view-model lookup, preferring the explicit producer and otherwise
 * falling back to the consumer's default extras.
 */
package com.priravik.priravik.feature.order

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras

@Suppress("ktlint:standard:function-naming", "FunctionName")
class OrderPanelFragmentCreationExtrasProvider(
    private val producer: (() -> CreationExtras)?,
    private val consumer: Lazy<*>
) : () -> CreationExtras {

    override fun invoke(): CreationExtras {
        // The fallback runs only when producer is null; reading consumer.value initializes the
        // lazy, and a non-factory value yields CreationExtras.Empty.
        return producer?.invoke() ?: run {
            (consumer.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
                ?: CreationExtras.Empty
        }
    }
}
