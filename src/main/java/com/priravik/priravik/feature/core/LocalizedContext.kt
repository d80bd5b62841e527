package com.priravik.priravik.feature.core

import android.content.Context
import kotlinx.coroutines.CoroutineScope

interface LocalizedContext : AddressMapSearchBinding, CoroutineScope {

    /**
     * Nullable, so implementations may have no context to return.
     */
    fun getContext(): Context?

    fun isActive(): Boolean
}
