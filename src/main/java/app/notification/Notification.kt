/*
 * Sealed set of notification kinds, each tagged with a fixed type string. Only CancelNotification
 * carries state: a creation time and a duration that together bound how long it counts as active.
 */
package app.notification

import java.util.concurrent.TimeUnit

sealed class Notification(val type: String) {

    class CancelNotification(durationMillis: Long = 0) :
        Notification("CancelNotification") {
        /**
         * Uses nanoTime, so changes to the wall clock do not shorten or extend the active window.
         */
        private val createdAt = System.nanoTime()
        private val durationNanos = TimeUnit.MILLISECONDS.toNanos(durationMillis)

        // True until durationMillis have passed since creation.
        fun isActive(): Boolean = createdAt + durationNanos > System.nanoTime()
    }

    class DisallowTimeToGoOutNotification : Notification("DisallowTimeToGoOutNotification")
    class DisallowSpeedUpSearchNotification : Notification("DisallowSpeedUpSearchNotification")

    class DisallowPaidWaitingNotification : Notification("DisallowPaidWaitingNotification")
}
