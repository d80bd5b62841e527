/*
 * Chooses the SIM counter; isPreLollipopMr1 is fixed to false, so getInstance always returns a new
 * LollipopSimManager.
 */
package com.priravik.tools.device

import android.content.Context

internal object SimManagerFactory {

    private val isPreLollipopMr1: Boolean
        get() = false

    fun getInstance(context: Context): DefaultSimManager {
        return if (isPreLollipopMr1) {
            DefaultSimManager(context)
        } else {
            LollipopSimManager(context)
        }
    }
}
