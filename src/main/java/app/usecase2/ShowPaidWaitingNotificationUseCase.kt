/*
 * Implemented as a suspend (Long?) -> Unit, so callers invoke it like a function; on the IO
 * dispatcher it asks the repository to clear a DisallowPaidWaitingNotification for the schedule.
 */
package app.usecase2

import app.notification.Notification
import javax.inject.Inject
import app.notification.NotificationRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ShowPaidWaitingNotificationUseCase @Inject constructor(
    private val actionOrderRepository: NotificationRepository
) : suspend (Long?) -> Unit {
    override suspend fun invoke(scheduleId: Long?) {
        withContext(Dispatchers.IO) {
            // A null id skips the repository call, and invoke returns normally.
            scheduleId?.let {
                actionOrderRepository.clearNotification(it, Notification.DisallowPaidWaitingNotification())
            }
        }
    }
}
