/*
 * Completes the settings check in start(): it resumes the waiting coroutine with null when the
 * device settings satisfy the request, otherwise with a LocationError whose bracketed number shows
 * which path failed. Only the RESOLUTION_REQUIRED path [1] and the failed-task path [3] can carry
 * data, which shouldRetry() inspects.
 */
package app.location.google

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import kotlinx.coroutines.CancellableContinuation
import location.LocationError
import kotlin.coroutines.resume

internal class LocationSettingsListener(
    private val continuation: CancellableContinuation<LocationError?>,
    private val provider: FusedLocationProvider
) : OnCompleteListener<LocationSettingsResponse> {

    override fun onComplete(task: Task<LocationSettingsResponse>) {
        if (task.isSuccessful) {
            runCatching {
                // On a successful task this returns normally and the coroutine resumes with null.
                task.getResult(ApiException::class.java)
                continuation.resume(null)
            }.onFailure { throwable ->
                continuation.resume(
                    when {
                        // The ApiException is kept as data so the caller can attempt resolution;
                        // other throwables fall to [2] with no data.
                        throwable is ApiException && throwable.statusCode == LocationSettingsStatusCodes.RESOLUTION_REQUIRED ->
                            LocationError(
                                task.exception
                                    ?: Exception("${provider.tag}: Check failed [1]"), throwable
                            )

                        else -> LocationError(
                            task.exception ?: Exception("${provider.tag}: Check failed [2]"), null
                        )
                    }
                )
            }
        } else {
            // The task's own exception serves as both cause and data, with [3] as the fallback
            // message when it is absent.
            continuation.resume(
                LocationError(
                    task.exception
                        ?: Exception("${provider.tag}: Check failed [3]"),
                    task.exception
                )
            )
        }
    }

}
