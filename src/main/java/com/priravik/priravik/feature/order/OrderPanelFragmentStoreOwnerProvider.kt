/*
 * Returns the ViewModelStore of the lazily resolved consumer; the cast throws when consumer.value
 * is not a ViewModelStoreOwner.
 */
package com.priravik.priravik.feature.order

import androidx.lifecycle.ViewModelStore

@Suppress("ktlint:standard:function-naming", "FunctionName")
class OrderPanelFragmentStoreOwnerProvider(
    private val consumer: Lazy<*>
) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        return (consumer.value as androidx.lifecycle.ViewModelStoreOwner).viewModelStore
    }
}
