/*
 * Decides whether the cancel-order notification may show for an order, running on
 * Dispatchers.Default. A null id gives false at once. Otherwise the cached trip is checked first,
 * and the trip is fetched again only when the cached one qualifies but the stored notification is
 * not active. Each false answer after the lookup saves the notification back, while a freshly
 * qualifying trip clears it using a new one built from a five-minute span.
 */
package app.usecase2

import app.dto6.OrderStatus
import app.notification.Notification.CancelNotification
import app.notification.NotificationRepository
import com.priravik.priravik.domain.interactor.TripInteractor
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.withContext

class CanShowCancelOrderNotificationUseCase(private val actionOrderRepository: NotificationRepository, private val tripsInteractor: TripInteractor) : suspend (Long?) -> Boolean {
    override suspend fun invoke(orderId: Long?) = withContext(Dispatchers.Default) {
        if (orderId == null) {
            return@withContext false
        }

        val cachedTrip = tripsInteractor.getCachedTrip(orderId) as? OrderStatus
        // Takes the last CancelNotification in the first emitted list, falling back to a default
        // one when none is found.
        val cancelNotification =
            actionOrderRepository
                .observeNotifications(orderId)
                .firstOrNull()
                ?.lastOrNull {
                    it is CancelNotification
                } as? CancelNotification ?: CancelNotification()

        if (!isCancelOrderActive(cachedTrip)) {
            actionOrderRepository.saveNotification(orderId, cancelNotification)
            return@withContext false
        } else if (cancelNotification.isActive()) {
            return@withContext true
        } else {
            val freshOrder = tripsInteractor.getTrip(orderId, true) as? OrderStatus
            if (isCancelOrderActive(freshOrder)) {
                // Five minutes is passed as 300000 ms.
                actionOrderRepository.clearNotification(
                    orderId,
                    CancelNotification(TimeUnit.MINUTES.toMillis(5L))
                )

                return@withContext true
            } else {
                actionOrderRepository.saveNotification(orderId, cancelNotification)
                return@withContext false
            }
        }
    }

    /**
     * Requires a present order that is entered and past its extended wait time.
     */
    private fun isCancelOrderActive(order: OrderStatus?): Boolean =
        order != null && order.isEntered() && order.isExtendWaitTimeExpired()
}
