package app.notification

import kotlinx.coroutines.flow.Flow
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update

/**
 * Keeps the notifications of each order in memory, in the order they were saved. Collectors get
 * the current list of the order at once and every later change.
 */
class NotificationRepositoryImpl @Inject constructor() : NotificationRepository {

    private val notifications = MutableStateFlow<Map<Long, List<Notification>>>(emptyMap())

    override fun observeNotifications(orderId: Long): Flow<List<Notification>> =
        notifications.map { it[orderId].orEmpty() }

    override suspend fun saveNotification(orderId: Long, notification: Notification) {
        notifications.update { it + (orderId to it[orderId].orEmpty() + notification) }
    }

    /**
     * Replaces the order's notifications of the same type by the given one.
     */
    override suspend fun clearNotification(orderId: Long, notification: Notification) {
        notifications.update { stored ->
            val others = stored[orderId].orEmpty().filterNot { it.type == notification.type }
            stored + (orderId to others + notification)
        }
    }
}
