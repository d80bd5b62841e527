package app.launcher

import android.content.Intent

interface LaunchBridge {

    fun isReady(): Boolean

    fun start(intent: Intent, clearTop: Boolean)

    /**
     * Reports the outcome of one request, timed from startedAt to finishedAt.
     */
    suspend fun deliver(
        requestId: String,
        startedAt: Long,
        finishedAt: Long,
        status: Int,
        result: String?,
        details: String?,
        returnActivity: String?,
    ): Boolean
}
