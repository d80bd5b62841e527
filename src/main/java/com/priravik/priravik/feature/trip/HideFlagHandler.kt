/*
 * Coroutine exception handler that turns the view model's loading flag off when its coroutine
 * fails.
 */
package com.priravik.priravik.feature.trip

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class HideFlagHandler(
    private val viewModel: TripViewModel,
) : AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // The exception itself is ignored.
        viewModel.loadingLive.value = false
    }
}
