/*
 * Acts as a coroutine exception handler that logs any uncaught exception through the data source
 * it was built with.
 */
package com.priravik.priravik.data

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import app.logging.logErrorWithThrowable

class LocalDataSourceExceptionHandler(
    key: CoroutineExceptionHandler.Key,
    private val dataSource: NewLocalDataSourceImpl
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(
        context: CoroutineContext,
        exception: Throwable
    ) {
        // The failing context is ignored; only the exception is logged.
        dataSource.logErrorWithThrowable(exception)
    }
}
