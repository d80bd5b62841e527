/*
 * Estimates how many SIM cards are usable from the TelephonyManager SIM state alone: 1 when ready,
 * 0 when absent, and -1 when the state is anything else, the service is missing or the lookup
 * throws.
 */
package com.priravik.tools.device

import android.annotation.SuppressLint
import android.content.Context
import android.telephony.TelephonyManager
import androidx.core.content.getSystemService

@SuppressLint("MissingPermission")
internal open class DefaultSimManager(private val context: Context) :
    SimManager {
    override val simCount: Int
        get() {
            return runCatching {
                getSimCount(
                    context.getSystemService<TelephonyManager>()
                )
            }.getOrDefault(-1)
        }

    private val TelephonyManager.simAbsent: Boolean
        get() = simState == TelephonyManager.SIM_STATE_ABSENT

    private val TelephonyManager.simReady: Boolean
        get() = simState == TelephonyManager.SIM_STATE_READY

    /**
     * Only the default SIM state is checked, so a ready device reports 1 regardless of how many
     * slots it has.
     */
    private fun getSimCount(telephonyManager: TelephonyManager?): Int {
        return when {
            telephonyManager == null -> -1
            telephonyManager.simReady -> 1
            telephonyManager.simAbsent -> 0
            else -> -1
        }
    }
}
