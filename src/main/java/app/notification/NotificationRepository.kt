package app.notification

import kotlinx.coroutines.flow.Flow

/**
 * Keeps the notifications recorded for each order, addressed by the order's id.
 */
interface NotificationRepository {

    fun observeNotifications(orderId: Long): Flow<List<Notification2>>

    suspend fun saveNotification(orderId: Long, notification: Notification2)

    suspend fun clearNotification(orderId: Long, notification: Notification2): Unit
}
