/*
 * Carries a deeplink's uri and intent together with a consumption state that starts null, so
 * isDefaultState stays false until withDefaultState is called.
 */
package com.priravik.priravik.struct

import android.content.Intent
import android.net.Uri

data class OrderDeeplink(val uri: Uri? = null, val intent: Intent? = null, private var state: DeeplinkState? = null) {
    sealed class DeeplinkState {
        object DefaultState : DeeplinkState()
        object ConsumedState : DeeplinkState()
    }
    fun isDefaultState(): Boolean = state == DeeplinkState.DefaultState
    /**
     * Changes this instance in place and returns it, rather than returning a copy.
     */
    fun withDefaultState(): OrderDeeplink {
        state = DeeplinkState.DefaultState
        return this
    }
}
