package com.priravik.priravik.feature.order_service

import androidx.lifecycle.ViewModelStore
import kotlin.Lazy
import kotlin.jvm.internal.Lambda

/**
 * Supplies the view model store of the owner that the lazy resolves on each call.
 */
class ViewModelStoreLambda(private val lazy: Lazy<*>) : Lambda<ViewModelStore>(0), () -> ViewModelStore {
    override operator fun invoke(): ViewModelStore {
        return (lazy.value as androidx.lifecycle.ViewModelStoreOwner).viewModelStore
    }
}
