/*
 * Returns the view-model store of a lazily resolved owner. The owner is resolved on the first
 * invoke, not at construction.
 */
package com.priravik.priravik.feature.main.menu

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

private class MenuFragmentLazyStore(
    private val lazy: Lazy<ViewModelStoreOwner>
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = lazy.value.viewModelStore
}
