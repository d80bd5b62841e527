/*
 * Called directly as a suspend function of a nullable schedule id, it clears a
 * DisallowSpeedUpSearchNotification for that schedule through the injected repository, running on
 * the IO dispatcher.
 */
package app.usecase2

import app.notification.Notification
import javax.inject.Inject
import app.notification.NotificationRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ShowSpeedUpNotificationUseCase @Inject constructor(
    private val actionOrderRepository: NotificationRepository
) : suspend (Long?) -> Unit {
    override suspend fun invoke(scheduleId: Long?) {
        withContext(Dispatchers.IO) {
            // When scheduleId is null, nothing is cleared and no error is raised.
            scheduleId?.let {
                actionOrderRepository.clearNotification(it, Notification.DisallowSpeedUpSearchNotification())
            }
        }
    }
}
