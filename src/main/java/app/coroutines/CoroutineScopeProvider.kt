/*
 * Provides one app-wide CoroutineScope in which a failing coroutine is logged and does not cancel
 * the work running beside it.
 */
package app.coroutines

import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import dagger.Provides
import dagger.Module
import dagger.hilt.InstallIn
import app.logging.logErrorWithThrowable
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

@Module
@InstallIn(SingletonComponent::class)
object CoroutineScopeProvider {

    @Provides
    @Singleton
    fun createScope(): CoroutineScope {
        // SupervisorJob keeps one failed child from cancelling its siblings, and
        // Dispatchers.Default runs the work on the shared background pool.
        // CoroutineExceptionHandler here is the companion Key, so the element sits where
        // coroutines look up their handler.
        return CoroutineScope(
            SupervisorJob() + Dispatchers.Default + CoroutineErrorHandler(
                CoroutineExceptionHandler
            )
        )
    }

    // Logs any uncaught coroutine failure instead of crashing the scope
    class CoroutineErrorHandler constructor(key: CoroutineExceptionHandler.Key) :
        AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

        /**
         * The handler only logs the throwable, and the scope stays active for later launches.
         */
        override fun handleException(context: CoroutineContext, throwable: Throwable) {
            CoroutineScopeProvider.logErrorWithThrowable(throwable)
        }
    }
}
