/*
 * Receives each Notification delivered through onNotification.
 */
package notification

interface NotificationListener {
    fun onNotification(notification: Notification)
}
