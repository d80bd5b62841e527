package com.priravik.priravik.feature.order_service

import androidx.fragment.app.Y_2
import androidx.lifecycle.ViewModelStore
import kotlin.Lazy
import kotlin.jvm.internal.Lambda

/**
 * Supplies the view model store of the owner that Y_2.a resolves from the lazy on each call.
 */
class ViewModelStoreLambda(private val lazy: Lazy<*>) : Lambda<ViewModelStore>(0), () -> ViewModelStore {
    override operator fun invoke(): ViewModelStore {
        return Y_2.a(lazy).viewModelStore
    }
}
