/*
 * Counts SIMs through SubscriptionManager when READ_PHONE_STATE is granted, and otherwise falls
 * back to the state-based count of DefaultSimManager.
 */
package com.priravik.tools.device

import android.Manifest
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.telephony.SubscriptionManager
import androidx.core.content.getSystemService
import com.priravik.tools.extension.isPermissionGranted

@TargetApi(22)
@SuppressLint("MissingPermission")
internal class LollipopSimManager(private val context: Context) : DefaultSimManager(context) {

    override val simCount: Int
        get() {
            return if (context.canReadPhoneState()) {
                runCatching {
                    val subscriptionManager = context.getSystemService<SubscriptionManager>()
                    // A positive activeSubscriptionInfoCountMax means slots exist, so the active
                    // subscription count is returned, e.g. two active subscriptions on a two-slot
                    // device give 2; a zero maximum, a missing service or any thrown error yields
                    // -1.
                    subscriptionManager?.let { manager ->
                        if (manager.activeSubscriptionInfoCountMax > 0) {
                            manager.activeSubscriptionInfoCount
                        } else {
                            null
                        }
                    } ?: -1
                }.getOrDefault(-1)
            } else {
                super.simCount
            }
        }

    private fun Context.canReadPhoneState(): Boolean {
        return isPermissionGranted(this, Manifest.permission.READ_PHONE_STATE)
    }
}
