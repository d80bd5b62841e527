/*
 * Keeps an object only through a WeakReference, so holding it does not keep the object alive;
 * while the object is still reachable, awaitReferent returns it straight from the suspend block
 * without suspending.
 */
package app.phone

import java.lang.ref.WeakReference
import java.util.concurrent.CancellationException
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

class WeakHolder<T : Any>(obj: T) {
    private val ref = WeakReference(obj)

    // Cancels the caller once the referent has been collected
    suspend fun awaitReferent(): T = suspendCoroutineUninterceptedOrReturn { continuation ->
        continuation.intercepted()
        ref.get() ?: throw CancellationException()
    }
}
