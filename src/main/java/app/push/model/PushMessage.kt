/*
 * A received push message with its params, read state and arrival times, from which it derives its
 * age and inbox flags.
 */
package app.push.model

import android.os.SystemClock

data class PushMessage(
    val title: String?,
    val subtitle: String?,
    val appId: String?,
    val message: String,
    val params: PushMessageParams?,
    val read: Boolean,
    val uuid: String,
    val sendingTimestamp: String,
    val receivedAt: Long,
    val elapsedRealtime: Long,
    val silent: Boolean,
    val channel: Channel
) {
    val uuidHash = uuid.hashCode()

    // Falls back to wall-clock time when the monotonic difference is negative
    val ageMillis
        get() = SystemClock.elapsedRealtime().minus(elapsedRealtime).takeIf { it >= 0L }
            ?: System.currentTimeMillis().minus(receivedAt).takeIf { it >= 0L } ?: 0L

    /**
     * Null params or null inbox give false for both checks; for example, inbox 2 gives isInbox
     * false but hasInbox true.
     */
    fun isInbox() = params?.inbox?.let { it == 1 } ?: false
    fun hasInbox() = params?.inbox?.let { it != 0 } ?: false

    override fun toString() =
        "$uuid $subtitle $title $appId $message $sendingTimestamp"
}
