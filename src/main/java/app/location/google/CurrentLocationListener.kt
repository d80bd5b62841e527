/*
 * Bridges a fused-location current-location Task to a coroutine, resuming the suspended caller
 * with the location on success and with null on any failure.
 */
package app.location.google

import android.location.Location
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class CurrentLocationListener(
    private val continuation: CancellableContinuation<Location?>
) : OnCompleteListener<Location> {

    override fun onComplete(task: Task<Location>) {
        when {
            task.isSuccessful -> continuation.resume(task.result)
            else -> continuation.resume(null)
        }
    }

}
