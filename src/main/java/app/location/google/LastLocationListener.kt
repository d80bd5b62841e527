/*
 * Resumes the waiting coroutine with the result of a last-known-location Task, turning any failure
 * into null so the task's exception never reaches the caller.
 */
package app.location.google

import android.location.Location
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class LastLocationListener(
    private val continuation: CancellableContinuation<Location?>
) : OnCompleteListener<Location> {

    override fun onComplete(task: Task<Location>) {
        if (task.isSuccessful) {
            continuation.resume(task.result)
        } else {
            continuation.resume(null)
        }
    }

}
