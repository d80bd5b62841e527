package app.notification

import app.flow.f_2

/**
 * Each operation takes its own timeout, in milliseconds.
 */
interface NotificationRepository {

    fun observeNotifications(timeoutMillis: Long): f_2<List<Notification2>>

    suspend fun saveNotification(timeoutMillis: Long, notification: Notification2)

    suspend fun clearNotification(timeoutMillis: Long, notification: Notification2): Unit
}
