/*
 * Forwards each call to the wrapped owner producer, returning whatever ViewModelStoreOwner it
 * yields.
 */
package com.priravik.priravik.feature.order

import androidx.lifecycle.ViewModelStoreOwner

@Suppress("ClassName")
internal class OwnerCastSupplier(private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = ownerProducer.invoke()
}
