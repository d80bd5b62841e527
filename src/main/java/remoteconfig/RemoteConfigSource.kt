/*
 * Exposes Firebase Remote Config values as a named, prioritized Source of string results keyed by
 * SourceKey. reset and update turn Firebase Tasks into suspend calls through awaitTask. awaitTask
 * waits on the task's cancel, failure and success listeners under a 5-second timeout. Reads use
 * the activated values directly: resolve looks a key up in the map that getAll rebuilds on each
 * call.
 */
package remoteconfig

import com.google.android.gms.tasks.Task
import javax.inject.Inject
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import source.ResolveResult
import source.Source
import source.SourceKey

/**
 * The Firebase instance is created on the first get() call through dagger.Lazy and reused after
 * that.
 */
class RemoteConfigSource @Inject constructor(private val firebaseRemoteConfig: dagger.Lazy<FirebaseRemoteConfig>) : Source {

    // Failures other than cancellation are ignored.
    override suspend fun reset() {
        try {
            awaitTask(firebaseRemoteConfig.get().reset())
        } catch (e: Throwable) {
            // The TimeoutCancellationException from withTimeout is a CancellationException, so a
            // task that times out is rethrown here, not ignored.
            if (e is CancellationException) throw e
        }
    }

    // Failures other than cancellation are ignored.
    override suspend fun update() {
        try {
            // Fetched values reach getAll only after they are activated, which fetchAndActivate
            // does in the same task.
            awaitTask(firebaseRemoteConfig.get().fetchAndActivate())
        } catch (e: Throwable) {
            if (e is CancellationException) throw e
        }
    }

    override val name: String
        get() = "remoteconfig"
    override val priority: Int
        get() = 1

    override fun resolve(key: SourceKey): ResolveResult {
        return getAll()[key] ?: ResolveResult.Empty
    }

    override fun getAll(): Map<SourceKey, ResolveResult> {
        return firebaseRemoteConfig.get()
            .all
            .mapKeys { SourceKey(it.key) }
            .mapValues { (_, value) -> ResolveResult.Value(value.asString()) }
    }

    // Suspends until the task completes, failing after 5 seconds.
    private suspend fun <T : Any> awaitTask(task: Task<T>): T =
        withTimeout(5000L) {
            suspendCancellableCoroutine { continuation ->
                task.addOnCanceledListener {
                    // An error while resuming is dropped unless it is a CancellationException,
                    // which is rethrown from the listener.
                    runCatching {
                        continuation.resumeWithException(Exception("FirebaseRemoteConfig: Cancelled"))
                    }.onFailure { if (it is CancellationException) throw it }
                }
                task.addOnFailureListener { exception ->
                    runCatching {
                        continuation.resumeWithException(exception)
                    }.onFailure { if (it is CancellationException) throw it }
                }
                task.addOnSuccessListener { result ->
                    runCatching {
                        continuation.resume(result)
                    }.onFailure { if (it is CancellationException) throw it }
                }
            }
        }
}
