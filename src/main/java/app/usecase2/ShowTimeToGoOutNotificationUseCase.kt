/*
 * A suspend function object: for a non-null schedule id it switches to Dispatchers.IO and has the
 * NotificationRepository clear a DisallowTimeToGoOutNotification for that id.
 */
package app.usecase2

import app.notification.Notification
import javax.inject.Inject
import app.notification.NotificationRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ShowTimeToGoOutNotificationUseCase @Inject constructor(
    private val actionOrderRepository: NotificationRepository
) : suspend (Long?) -> Unit {
    override suspend fun invoke(scheduleId: Long?) {
        withContext(Dispatchers.IO) {
            // A fresh notification instance is built on each call, and a null id makes the whole
            // call a no-op.
            scheduleId?.let {
                actionOrderRepository.clearNotification(it, Notification.DisallowTimeToGoOutNotification())
            }
        }
    }
}
