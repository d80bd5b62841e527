/*
 * Coroutine exception handler that only sets the service's running flag to false on failure, so a
 * later check of running reads false; the exception is not logged.
 */
package com.priravik.priravik.feature.services.tracking

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * При ошибке ставим running в false
 */
class ResetFlagHandler(
    exceptionHandler: CoroutineExceptionHandler.Key,
    private val service: TrackingService
) : AbstractCoroutineContextElement(exceptionHandler), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        service.running.set(false)
    }

}
