/*
 * Coroutine context element that prints the stack trace of uncaught coroutine exceptions. Its key
 * comes from the caller, which passes CoroutineExceptionHandler so that coroutines treat it as
 * their handler.
 */
package com.priravik.core.stringmanager.remote.impl

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

internal class LoggingExceptionHandler(
    key: CoroutineContext.Key<*>
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(
        context: CoroutineContext,
        exception: Throwable
    ) {
        exception.printStackTrace()
    }
}
