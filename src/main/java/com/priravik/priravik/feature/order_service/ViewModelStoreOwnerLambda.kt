/*
 * Forwards each call to the given producer and returns whatever owner it yields.
 */
package com.priravik.priravik.feature.order_service

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreOwnerLambda(private val producer: () -> ViewModelStoreOwner) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = producer()
}
