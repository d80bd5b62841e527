/*
 * Resolves the consumer lazy and returns its ViewModelStore; the unchecked cast throws unless the
 * value is a ViewModelStoreOwner.
 */
package com.priravik.priravik.feature.order

import androidx.lifecycle.ViewModelStore

@Suppress("ktlint:standard:function-naming", "FunctionName")
class OrderPanelFragmentViewModelStoreProvider(
    private val consumer: Lazy<*>
) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        return (consumer.value as androidx.lifecycle.ViewModelStoreOwner).viewModelStore
    }
}
