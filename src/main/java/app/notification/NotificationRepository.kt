package app.notification

import kotlinx.coroutines.flow.Flow

/**
 * Keeps the notifications recorded for each order, addressed by the order's id.
 */
interface NotificationRepository {

    fun observeNotifications(orderId: Long): Flow<List<Notification>>

    suspend fun saveNotification(orderId: Long, notification: Notification)

    suspend fun clearNotification(orderId: Long, notification: Notification): Unit
}
