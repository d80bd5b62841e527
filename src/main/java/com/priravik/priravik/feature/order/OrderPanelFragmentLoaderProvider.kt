/*
 * Picks the ViewModelProvider.Factory: the consumer's default factory when consumer.value
 * implements HasDefaultViewModelProviderFactory, otherwise the receiver fragment's default
 * factory.
 */
package com.priravik.priravik.feature.order

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider

@Suppress("ktlint:standard:function-naming", "FunctionName")
class OrderPanelFragmentLoaderProvider(
    private val receiver: Fragment,
    private val consumer: Lazy<*>
) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        // Getting consumer.value initializes the lazy on the first factory request rather than at
        // construction.
        return (consumer.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: receiver.defaultViewModelProviderFactory
    }
}
