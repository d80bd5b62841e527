/*
 * Bridges a coroutine Deferred to a Guava ListenableFuture: CallbackToFutureAdapter calls
 * bindCompleter, which registers a completion handler that maps cancellation, failure or a normal
 * result onto the completer.
 */
package futures

import androidx.concurrent.futures.CallbackToFutureAdapter
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Deferred

fun <T> Deferred<T>.asListenableFuture(tag: Any? = "Deferred.asListenableFuture"): ListenableFuture<T> =
    CallbackToFutureAdapter.getFuture<T> { completer ->
        bindCompleter(this, tag, completer)
    }

private fun <T> bindCompleter(deferred: Deferred<T>, tag: Any?, completer: CallbackToFutureAdapter.Completer<T>): Any? {
    deferred.invokeOnCompletion { throwable ->
        if (throwable != null) {
            if (throwable is CancellationException) {
                completer.setCancelled()
            } else {
                completer.setException(throwable)
            }
        } else {
            // A null cause means the deferred finished normally, so getCompleted() returns its
            // value.
            completer.set(deferred.getCompleted())
        }
    }
    return tag
}
