/*
 * Casts whatever the wrapped supplier returns to ViewModelStoreOwner. A result of any other type
 * throws ClassCastException on invoke.
 */
package com.priravik.priravik.feature.main.menu

import androidx.lifecycle.ViewModelStoreOwner

private class MenuFragmentStoreOwner(
    private val function: Function0<*>
) : Function0<ViewModelStoreOwner> {
    override fun invoke(): ViewModelStoreOwner = function() as ViewModelStoreOwner
}
