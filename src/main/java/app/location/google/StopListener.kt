/*
 * Completes stop() once removeLocationUpdates finishes, always marking the provider STOPPED and
 * dropping its listener before resuming with null or the task's error.
 */
package app.location.google

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import kotlinx.coroutines.CancellableContinuation
import location.LocationError
import location.TrackingState
import kotlin.coroutines.resume

internal class StopListener(
    private val provider: FusedLocationProvider,
    private val continuation: CancellableContinuation<LocationError?>
) : OnCompleteListener<Void> {

    override fun onComplete(task: Task<Void>) {
        // Runs before the listener is cleared, so the listener still receives the STOPPED change.
        provider.updateState(TrackingState.STOPPED)
        provider.listener = null
        if (task.isSuccessful) {
            continuation.resume(null)
        } else {
            continuation.resume(
                LocationError(task.exception
                    ?: Exception("${provider.tag}: Stop failed"), null))
        }
    }

}
