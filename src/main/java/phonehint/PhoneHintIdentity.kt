/*
 * Wraps the Identity phone-number hint flow: getIntent is called first to obtain a PendingIntent
 * to launch, then parsePhoneNumber reads the chosen number from the returned ActivityResult. Both
 * methods report errors through Result instead of throwing.
 */
package phonehint

import android.app.PendingIntent
import android.content.Context
import androidx.activity.result.ActivityResult
import com.google.android.gms.auth.api.identity.GetPhoneNumberHintIntentRequest
import com.google.android.gms.auth.api.identity.Identity
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

class PhoneHintIdentity {

    // Fails with "Timeout" when the hint intent is not delivered within five seconds.
    suspend fun getIntent(context: Context): Result<PendingIntent> =
        withTimeoutOrNull(5_000L) {
            // Bridges the Task listeners into the coroutine; if the timeout cancels it,
            // withTimeoutOrNull returns null and the elvis turns that into a failure.
            suspendCancellableCoroutine<Result<PendingIntent>> { continuation ->
                val request = GetPhoneNumberHintIntentRequest.builder().build()
                Identity.getSignInClient(context)
                    .getPhoneNumberHintIntent(request)
                    .addOnSuccessListener { intent ->
                        continuation.resume(Result.success(intent))
                    }
                    .addOnFailureListener { exception ->
                        continuation.resume(Result.failure(exception))
                    }
            }
        } ?: Result.failure(Exception("Timeout"))

    fun parsePhoneNumber(
        context: Context,
        activityResult: ActivityResult
    ): Result<String> = runCatching {
        // Any exception raised while reading the intent data becomes a Result.failure instead of
        // propagating.
        Identity.getSignInClient(context).getPhoneNumberFromIntent(activityResult.data)
    }
}
