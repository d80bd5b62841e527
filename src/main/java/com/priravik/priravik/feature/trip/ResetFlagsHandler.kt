/*
 * Coroutine exception handler that sets the view model's distance-wait pair to (false, false) when
 * a coroutine using it fails.
 */
package com.priravik.priravik.feature.trip

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class ResetFlagsHandler(
    private val viewModel: TripViewModel,
) : AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Same reset as ClearFlagsHandler; the exception is not examined.
        viewModel.distanceWaitLiveData.value = Pair(false, false)
    }
}
