/*
 * Logs any uncaught coroutine throwable with the service passed alongside it; it changes no
 * notification ids or flags and does not rerun trip processing.
 */
package com.priravik.priravik.feature.services.tracking

import app.logging.logErrorWithThrowable
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * эксепшины логируем
 */
class TrackingErrorLogger(
    exceptionHandler: CoroutineExceptionHandler.Key,
    private val service: TrackingService
) : AbstractCoroutineContextElement(exceptionHandler), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        logErrorWithThrowable(service, exception)
    }
}
