package app.usecase

import Oc.a_2
import app.notification.NotificationRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GetOrderActionsUseCase(
    actionOrderRepositoryLazy: a_2<NotificationRepository>
) {
	/**
	 * The repository is resolved on first invoke, so creating the use case does not build it.
	 */
	private val repository by lazy { actionOrderRepositoryLazy.get() }

	suspend operator fun invoke(orderId: Long) = withContext(Dispatchers.IO) {
		repository.observeNotifications(orderId)
	}
}
