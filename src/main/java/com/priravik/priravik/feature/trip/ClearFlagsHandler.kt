/*
 * Coroutine exception handler that restores the view model's distance-wait state when a coroutine
 * it is installed in fails.
 */
package com.priravik.priravik.feature.trip

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class ClearFlagsHandler(
    private val viewModel: TripViewModel,
) : AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // The exception is not inspected or logged.
        viewModel.distanceWaitLiveData.value = Pair(false, false)
    }
}
