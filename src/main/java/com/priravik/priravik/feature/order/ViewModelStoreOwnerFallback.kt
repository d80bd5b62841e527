/*
 * Forwards each invoke to the wrapped function and returns its owner without caching it.
 */
package com.priravik.priravik.feature.order

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreOwnerFallback(
    private val provider: () -> ViewModelStoreOwner,
) : Function0<ViewModelStoreOwner> {

    override fun invoke(): ViewModelStoreOwner {
        return provider()
    }
}
