/*
 * Returns the notifications observed for an order id from a NotificationRepository that is
 * obtained on the first call.
 */
package app.usecase

import dagger.Lazy
import javax.inject.Inject
import app.notification.NotificationRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GetOrderActionsUseCase @Inject constructor(
    actionOrderRepositoryLazy: Lazy<NotificationRepository>
) {
	/**
	 * Calls Lazy.get() on first use and caches the repository for later calls.
	 */
	private val repository by lazy { actionOrderRepositoryLazy.get() }

	suspend operator fun invoke(orderId: Long) = withContext(Dispatchers.IO) {
		repository.observeNotifications(orderId)
	}
}
