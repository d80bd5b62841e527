package com.priravik.priravik.feature.core

import android.content.Context
import kotlinx.coroutines.CoroutineScope

interface LocalizedContext : CoroutineScope {

    /**
     * Nullable, so implementations may have no context to return.
     */
    fun getContext(): Context?

    /**
     * The context that presenters resolve strings in. Fragments override it; other hosts use
     * getContext().
     */
    fun getHostContext(): Context? = getContext()

    fun isActive(): Boolean
}
