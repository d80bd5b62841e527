/*
 * Coroutine exception handler that sets the view model's distance-wait pair to (true, false) when
 * its coroutine fails.
 */
package com.priravik.priravik.feature.trip

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class ShowFlagHandler(
    private val viewModel: TripViewModel,
) : AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Unlike ClearFlagsHandler and ResetFlagsHandler, the first element becomes true.
        viewModel.distanceWaitLiveData.value = Pair(true, false)
    }
}
