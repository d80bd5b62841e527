package com.priravik.priravik.feature.core

import android.content.Context
import kotlinx.coroutines.CoroutineScope

interface LocalizedContext : CoroutineScope {

    /**
     * The context that presenters localize their strings with; null once the host is gone.
     */
    fun getHostContext(): Context?

    /**
     * Nullable, so implementations may have no context to return.
     */
    fun getContext(): Context?

    fun isActive(): Boolean
}
