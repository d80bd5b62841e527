package phonehint

import android.content.Context
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import javax.inject.Inject

/**
 * The login screen's side of the phone number hint: the request that opens the system picker, and
 * the number read back from its result.
 */
class PhoneHintWrapper @Inject constructor() {

    private val identity = PhoneHintIdentity()

    /**
     * Throws when the hint intent cannot be had (no Google services, timeout); the caller handles
     * the failure.
     */
    suspend fun requestHint(context: Context): IntentSenderRequest =
        IntentSenderRequest.Builder(identity.getIntent(context).getOrThrow()).build()

    /**
     * Blank when nothing was picked or the result cannot be read.
     */
    fun parseHintResult(context: Context, result: ActivityResult): String =
        identity.parsePhoneNumber(context, result).getOrDefault("")
}
