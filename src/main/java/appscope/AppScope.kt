/*
 * Builds coroutine scopes whose uncaught exceptions are logged. Each scope combines a job from
 * JobFactory, the dispatcher from Dispatchers2 and a handler element.
 */
package appscope

import app.logging.logErrorWithThrowable
import coroutines.Dispatchers2
import coroutines.JobFactory
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope

object AppScope {

    fun createScope(): CoroutineScope =
        CoroutineScope(JobFactory.newJob() + Dispatchers2.dispatcher() + CoroutineErrorHandler())

    class CoroutineErrorHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        // Because this element is keyed by CoroutineExceptionHandler, uncaught failures of
        // coroutines launched in the scope arrive here and are logged under AppScope.
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            logErrorWithThrowable(AppScope, exception)
        }
    }
}
