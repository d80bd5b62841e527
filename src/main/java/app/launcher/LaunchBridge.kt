package app.launcher

import android.content.Intent

interface LaunchBridge {

    fun isReady(): Boolean

    fun launchWith(intent: Intent, initial: Boolean)

    /**
     * Reports the install referrer with its timestamps and the device's ids; true when the
     * server took it.
     */
    suspend fun submitRequest(
        installReferrer: String,
        installBeginTimestamp: Long,
        referrerClickTimestamp: Long,
        installReferrerResponse: Int,
        imei: String?,
        advertId: String?,
        appsFlyerId: String?,
    ): Boolean
}
