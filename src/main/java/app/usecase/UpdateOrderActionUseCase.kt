/*
 * Saves a Notification under an order id through a NotificationRepository obtained from Dagger
 * Lazy on first invocation.
 */
package app.usecase

import dagger.Lazy
import app.notification.Notification
import app.notification.NotificationRepository

class UpdateOrderActionUseCase(
    actionOrderRepositoryLazy: Lazy<NotificationRepository>
) {
    private val repository by lazy { actionOrderRepositoryLazy.get() }

    suspend operator fun invoke(orderId: Long, action: Notification) {
        repository.saveNotification(orderId, action)
    }
}
