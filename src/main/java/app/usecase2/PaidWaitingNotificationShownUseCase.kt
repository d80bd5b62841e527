/*
 * On the Default dispatcher, checks whether an order's notifications include a
 * DisallowPaidWaitingNotification. A null orderId, a flow that ends without emitting, or a null
 * list all give false.
 */
package app.usecase2

import app.notification.Notification
import javax.inject.Inject
import app.notification.NotificationRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.withContext

class PaidWaitingNotificationShownUseCase @Inject internal constructor(
	private val actionOrderRepository: NotificationRepository,
) : suspend (Long?) -> Boolean {

	override suspend fun invoke(orderId: Long?): Boolean {
		return withContext(Dispatchers.Default) {
			if (orderId == null) {
				return@withContext false
			}
			// Only the first emitted list is read, so later emissions are never waited for.
			actionOrderRepository.observeNotifications(orderId = orderId)
				.firstOrNull()
				?.any { notification ->
					notification is Notification.DisallowPaidWaitingNotification
				} == true
		}
	}
}
