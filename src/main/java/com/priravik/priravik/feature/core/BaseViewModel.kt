/*
 * A ViewModel that is also a coroutine scope, built from viewModelScope plus an error handler. Its
 * coroutines end when the ViewModel is cleared, and their uncaught failures, except cancellation,
 * reach recordError, which logs them and reports them to Crashlytics.
 */
package com.priravik.priravik.feature.core

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import app.logging.logErrorWithThrowable
import java.util.concurrent.CancellationException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

open class BaseViewModel : ViewModel(), CoroutineScope {
    private val exceptionHandler: CoroutineExceptionHandler =
        ViewModelErrorHandler(CoroutineExceptionHandler, this)

    /**
     * Built on each read: viewModelScope supplies the job and dispatcher, and the handler is added
     * on top.
     */
    override val coroutineContext: CoroutineContext
        get() = viewModelScope.coroutineContext + exceptionHandler

    /**
     * Open, so subclasses can change how errors are reported. A failure inside the Crashlytics
     * call is swallowed by runCatching.
     */
    open fun recordError(throwable: Throwable) {
        logErrorWithThrowable(throwable)

        runCatching {
            FirebaseCrashlytics.getInstance().recordException(throwable)
        }
    }

    private class ViewModelErrorHandler(
            key: CoroutineExceptionHandler.Key,
            private val viewModel: BaseViewModel
    ) : CoroutineExceptionHandler, AbstractCoroutineContextElement(key) {

        override fun handleException(context: CoroutineContext, exception: Throwable) {
            if (exception !is CancellationException) {
                viewModel.recordError(exception)
            }
        }
    }
}
