/*
 * Reports the result of sending a receipt as a snackbar on TripActivity, reading a
 * ResponseMessage. invoke ignores its Int argument. A successful response shows a confirmation
 * only when shouldShowSuccess is true. A failed response shows its own message, or nothing if that
 * message is empty.
 */
package com.priravik.priravik.feature.trip

import android.content.Intent
import android.text.TextUtils
import com.priravik.priravik.feature.profile.ProfileActivity
import com.priravik.priravik.struct.ResponseMessage
import app.res.StringIds
import core.stringmanager.StringRequest
import core.stringmanager.StringResult

internal class SendReceiptCoroutine(
    private val response: ResponseMessage,
    private val shouldShowSuccess: Boolean,
    private val activity: TripActivity
) {
    /**
     * Shows the result of sending a receipt; on success the snackbar offers to open the profile.
     */
    @Suppress("UNUSED_PARAMETER")
    suspend operator fun invoke(value: Int) {
        if (response.success) {
            if (shouldShowSuccess) {
                activity.showSnackbar { val builder = this
                    // The message and the button text both go through the string manager. A
                    // Resource result gives its value, a Remote result gives its value as a
                    // string, and any other result gives an empty string.
                    val message = activity.stringManager.resolve(StringRequest.ResourceId(StringIds.receiptSent))
                    builder.message(
                        when (message) {
                            is StringResult.Resource -> message.value
                            is StringResult.Remote -> message.value.toString()
                            else -> ""
                        }
                    )
                    val button = activity.stringManager.resolve(StringRequest.ResourceId(StringIds.openProfile))
                    builder.setButton(
                        when (button) {
                            is StringResult.Resource -> button.value
                            is StringResult.Remote -> button.value.toString()
                            else -> ""
                        }
                    ) {
                        // The trip screen finishes only when handleIntent returns true for the
                        // profile intent.
                        if (activity.handleIntent(Intent(activity, ProfileActivity::class.java))) {
                            activity.finish()
                        }
                    }
                }
            }
        } else if (!TextUtils.isEmpty(response.message)) {
            activity.showSnackbar { val builder = this
                builder.message(response.message)
            }
        }
    }
}
