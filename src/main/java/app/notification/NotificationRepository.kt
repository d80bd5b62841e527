package app.notification

import kotlinx.coroutines.flow.Flow

/**
 * Each operation takes its own timeout, in milliseconds.
 */
interface NotificationRepository {

    fun observeNotifications(timeoutMillis: Long): Flow<List<Notification2>>

    suspend fun saveNotification(timeoutMillis: Long, notification: Notification2)

    suspend fun clearNotification(timeoutMillis: Long, notification: Notification2): Unit
}
