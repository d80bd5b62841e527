package app.coroutines

import app.logging.logErrorWithThrowable
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import me.N_2
import me.O_2
import me.V0_2
import me.e0_2

object CoroutineScopeProvider {

    fun createScope(): N_2 {
        // Each call builds a fresh scope whose context includes the error handler, so uncaught
        // failures there are logged.
        return O_2.a(
            V0_2.b(null, 1, null) + e0_2.a() + CoroutineErrorHandler(
                CoroutineExceptionHandler
            )
        )
    }

    // Logs any uncaught coroutine failure instead of crashing the scope
    class CoroutineErrorHandler constructor(key: CoroutineExceptionHandler.Key) :
        AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

        override fun handleException(context: CoroutineContext, throwable: Throwable) {
            // Only logs; the throwable is not rethrown.
            CoroutineScopeProvider.logErrorWithThrowable(throwable)
        }
    }
}
