/*
 * Wraps an owner-producing lambda as a function object; each invocation calls ownerProducer again,
 * with no caching of the owner.
 */
package com.priravik.priravik.feature.order

import androidx.lifecycle.ViewModelStoreOwner

@Suppress("ktlint:standard:function-naming", "FunctionName")
class OrderPanelFragmentOwnerProvider(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStoreOwner {

    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer.invoke()
    }
}
