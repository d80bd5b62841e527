/*
 * Adapts ownerProducer as a function object; every call forwards to it, so a fresh lookup happens
 * on each invocation.
 */
package com.priravik.priravik.feature.order

import androidx.lifecycle.ViewModelStoreOwner

@Suppress("ktlint:standard:function-naming", "FunctionName")
class OrderPanelFragmentOwnerProvider2(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStoreOwner {

    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer.invoke()
    }
}
