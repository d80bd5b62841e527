/*
 * Picks the view-model factory for a lazily resolved store owner. It prefers that owner's default
 * factory and falls back to the fragment's own factory.
 */
package com.priravik.priravik.feature.main.menu

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

private class MenuFragmentLazyFactory(
    private val fragment: Fragment,
    private val lazy: Lazy<ViewModelStoreOwner>
) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        return lazy.value.let {
            // An owner that does not implement HasDefaultViewModelProviderFactory yields null,
            // which sends the elvis to the fragment's default factory.
            if (it is HasDefaultViewModelProviderFactory) it.defaultViewModelProviderFactory
            else null
        } ?: fragment.defaultViewModelProviderFactory
    }
}
