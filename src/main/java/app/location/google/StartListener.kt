/*
 * Completes startUpdates() once requestLocationUpdates finishes. Success installs the listener on
 * the provider, sets STARTED and resumes with null. Failure sets STOPPED and resumes with the
 * task's exception, or a [4] message if there is none.
 */
package app.location.google

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import kotlinx.coroutines.CancellableContinuation
import location.LocationError
import location.LocationListener2
import location.TrackingState
import kotlin.coroutines.resume

internal class StartListener(
    private val provider: FusedLocationProvider,
    private val listener: LocationListener2,
    private val continuation: CancellableContinuation<LocationError?>
) : OnCompleteListener<Void> {

    override fun onComplete(task: Task<Void>) {
        if (task.isSuccessful) {
            // Assigned before updateState so the new listener receives the STARTED notification.
            provider.listener = listener
            provider.updateState(TrackingState.STARTED)
            continuation.resume(null)
        } else {
            provider.updateState(TrackingState.STOPPED)
            continuation.resume(
                LocationError(
                    task.exception
                        ?: Exception("${provider.tag}: Start failed [4]"),
                    null
                )
            )
        }
    }

}
