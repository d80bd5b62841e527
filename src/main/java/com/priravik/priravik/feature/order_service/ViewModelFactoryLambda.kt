/*
 * Chooses a view model factory, taking the owner's default factory if the owner has one and the
 * fragment's default otherwise.
 */
package com.priravik.priravik.feature.order_service

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelFactoryLambda(private val fragment: Fragment, private val lazyOwner: Lazy<ViewModelStoreOwner>) : () -> ViewModelProvider.Factory {
    /**
     * The cast yields null for owners without a default factory, which triggers the fragment
     * fallback.
     */
    override fun invoke(): ViewModelProvider.Factory = lazyOwner.value.let { owner -> (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory ?: fragment.defaultViewModelProviderFactory }
}
