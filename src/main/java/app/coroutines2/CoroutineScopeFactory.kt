/*
 * Builds coroutine scopes on a dispatcher the caller chooses, each with a handler that logs
 * uncaught failures instead of rethrowing them.
 */
package app.coroutines2

import app.logging.logErrorWithThrowable
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

object CoroutineScopeFactory {
    /**
     * Each call creates a fresh SupervisorJob, so a failed child does not cancel its siblings, and
     * each scope can be cancelled on its own.
     */
    fun createScope(dispatcher: CoroutineDispatcher): CoroutineScope {
        return SupervisorJob()
            .plus(dispatcher)                          // соответствующий Dispatcher
            .plus(LoggingExceptionHandler())           // обработчик ошибок
            .let { CoroutineScope(it) }
    }
}

private class LoggingExceptionHandler :
    AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        CoroutineScopeFactory.logErrorWithThrowable(exception)
    }
}
