/*
 * Coroutine exception handler that only logs the uncaught throwable together with the service and
 * takes no recovery step.
 */
package com.priravik.priravik.feature.services.tracking

import app.logging.logErrorWithThrowable
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * CoroutineExceptionHandler, который логгирует краши
 */
class TrackingErrorHandler(
    exceptionHandler: CoroutineExceptionHandler.Key,
    private val service: TrackingService
) : AbstractCoroutineContextElement(exceptionHandler), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // No notification ids, flags or trip state are touched here.
        logErrorWithThrowable(service, exception)
    }
}
