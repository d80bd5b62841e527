/*
 * On the Default dispatcher, reports whether the first notification list observed for an order
 * contains a DisallowTimeToGoOutNotification. A null orderId, an empty flow or a null list gives
 * false.
 */
package app.usecase2

import app.notification.Notification
import javax.inject.Inject
import app.notification.NotificationRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.withContext

class TimeToGoOutNotificationShownUseCase @Inject internal constructor(
    private val actionOrderRepository: NotificationRepository,
) : suspend (Long?) -> Boolean {
    override suspend fun invoke(orderId: Long?): Boolean {
        return withContext(Dispatchers.Default) {
            if (orderId == null) {
                return@withContext false
            }
            // firstOrNull stops collecting after one emission, so changes that come later are not
            // seen by this check.
            actionOrderRepository.observeNotifications(orderId = orderId)
                .firstOrNull()
                ?.any { notification ->
                    notification is Notification.DisallowTimeToGoOutNotification
                } == true
        }
    }
}
