/*
 * Wraps an owner producer as a function object; each call invokes the producer again.
 */
package com.priravik.priravik.feature.order

import androidx.lifecycle.ViewModelStoreOwner

@Suppress("ClassName")
internal class OwnerProviderSupplier(private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStoreOwner {

    override fun invoke(): ViewModelStoreOwner = ownerProducer.invoke()
}
