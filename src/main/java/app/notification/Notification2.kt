package app.notification

import java.util.concurrent.TimeUnit

sealed class Notification2(val type: String) {

    /**
     * With the default of 0, isActive is false from the start.
     */
    class CancelNotification(durationMillis: Long = 0) :
        Notification2("CancelNotification") {
        /**
         * nanoTime is monotonic, so wall-clock changes do not move the expiry.
         */
        private val createdAt = System.nanoTime()
        private val durationNanos = TimeUnit.MILLISECONDS.toNanos(durationMillis)

        // True until durationMillis have passed since creation.
        fun isActive(): Boolean = createdAt + durationNanos > System.nanoTime()
    }

    class DisallowTimeToGoOutNotification : Notification2("DisallowTimeToGoOutNotification")
    class DisallowSpeedUpSearchNotification : Notification2("DisallowSpeedUpSearchNotification")

    class DisallowPaidWaitingNotification : Notification2("DisallowPaidWaitingNotification")
}
