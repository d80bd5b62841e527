/*
 * Wraps a function that produces a ViewModelStoreOwner. Each invoke calls producer again, and
 * nothing is cached here.
 */
package com.priravik.priravik.feature.order_service

import androidx.lifecycle.ViewModelStoreOwner

/**
 * Supplies the [ViewModelStoreOwner] created by [producer].
 */
internal class OwnerProducer(
    private val producer: () -> ViewModelStoreOwner,
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = producer()
}
