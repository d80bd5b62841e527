/*
 * Fetches the device's Firebase messaging token as a Result, so ordinary failures come back as
 * values instead of exceptions. It first checks Play services availability, then turns the token
 * task's listener callbacks into one suspending call limited to five seconds. On success it wraps
 * the token with getToken()'s label and isNew false. Cancellation, task failure, timeout or a
 * synchronous error each produce a failure Result.
 */
package pushtoken

import com.google.android.gms.common.ConnectionResult
import javax.inject.Inject
import com.google.android.gms.common.GoogleApiAvailability
import android.content.Context
import app.contract.RemoteResultSource
import app.logging.logErrorWithThrowable
import app.push.dto.PushTokenDto
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import com.google.firebase.messaging.FirebaseMessaging
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume

class PushTokenRemoteRepositoryImpl @Inject constructor(private val context: Context) : RemoteResultSource {

    /**
     * Constant label passed as the second argument of every PushTokenDto this class returns.
     */
    override fun getToken(): String = "google"

    override suspend fun fetchResult(): Result<PushTokenDto> {
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS) {
            return Result.failure(Exception("google services unavailable"))
        }
        // If no listener resumes within 5,000 ms, withTimeoutOrNull cancels the wait and returns
        // null, which the elvis turns into a timeout failure.
        return withTimeoutOrNull(5_000) {
            suspendCancellableCoroutine<Result<PushTokenDto>> { cont ->
                try {
                    FirebaseMessaging.getInstance().token
                        .addOnCanceledListener {
                            // A failing resume is ignored, only cancellation is passed on
                            runCatching {
                                cont.resume(Result.failure(Exception("cancelled")))
                            }.onFailure { if (it is CancellationException) throw it }
                        }.addOnFailureListener { throwable ->
                            runCatching {
                                cont.resume(Result.failure(throwable))
                            }.onFailure { if (it is CancellationException) throw it }
                        }.addOnSuccessListener { token ->
                            runCatching {
                                cont.resume(Result.success(PushTokenDto(token, getToken(), isNew = false)))
                            }.onFailure { if (it is CancellationException) throw it }
                        }
                } catch (t: Throwable) {
                    logErrorWithThrowable(this, t)
                    // Cancellation is rethrown instead of being wrapped, so it keeps propagating
                    // to the caller.
                    if (t is CancellationException) throw t
                    cont.resume(Result.failure(t))
                }
            }
        } ?: Result.failure(Exception("google services timeout"))
    }
}
