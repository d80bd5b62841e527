package app.coroutines2

import app.logging.logErrorWithThrowable
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import me.L_2
import me.N_2
import me.O_2
import me.V0_2

object CoroutineScopeFactory {
    /**
     * Every scope gets the given dispatcher plus a logging handler, so uncaught exceptions from
     * its launched coroutines are logged.
     */
    fun createScope(dispatcher: L_2): N_2 {
        return V0_2.b(null, 1, null)
            .plus(dispatcher)                          // соответствующий Dispatcher
            .plus(LoggingExceptionHandler())           // обработчик ошибок
            .let { O_2.a(it) }
    }
}

private class LoggingExceptionHandler :
    AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    /**
     * Only logs; the failed coroutine is not retried.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        CoroutineScopeFactory.logErrorWithThrowable(exception)
    }
}
