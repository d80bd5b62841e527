/*
 * Chooses a ViewModelProvider.Factory, taking the consumer's default factory if it offers one and
 * falling back to the receiver fragment's default factory.
 */
package com.priravik.priravik.feature.order

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider

@Suppress("ktlint:standard:function-naming", "FunctionName")
class OrderPanelFragmentLoaderProvider2(
    private val receiver: Fragment,
    private val consumer: Lazy<*>
) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        // Accessing consumer.value here is the point where the lazy is first initialized, if it
        // was not already.
        return (consumer.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: receiver.defaultViewModelProviderFactory
    }
}
