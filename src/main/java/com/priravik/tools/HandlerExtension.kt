package com.priravik.tools

import android.os.Handler
import android.os.Looper

/**
 * Runs actions on the main thread's looper, at once or after a delay in milliseconds.
 */
object HandlerExtension {

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    fun post(action: () -> Unit) {
        mainHandler.post(action)
    }

    fun postDelayed(action: () -> Unit, delayMillis: Long) {
        mainHandler.postDelayed(action, delayMillis)
    }
}
