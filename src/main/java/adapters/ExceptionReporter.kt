/*
 * Catches exceptions that escape coroutines and passes them to the error logger with the adapter
 * as receiver; the key given at construction places it in the context's exception-handler slot.
 */
package adapters

import app.logging.logErrorWithThrowable
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class ExceptionReporter(
    key: CoroutineExceptionHandler.Key,
    private val adapter: ScopedAdapter<*>
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        adapter.logErrorWithThrowable(exception)
    }
}
