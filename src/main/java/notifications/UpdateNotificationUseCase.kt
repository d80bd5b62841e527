/*
 * Saves or deletes a PushMessage in the repository according to the saved flag, converting it to
 * its DTO form first.
 */
package notifications

import app.mappers.toDto
import javax.inject.Inject
import app.push.model.PushMessage
import app.savedaddress.repository.SavedAddressRepository
import dagger.Lazy

class UpdateNotificationUseCase @Inject constructor(
    notificationsRepositoryLazy: Lazy<SavedAddressRepository>,
) {

    private val notificationsRepository by lazy { notificationsRepositoryLazy.get() }

    suspend fun updateNotification(
        pushMessage: PushMessage,
        saved: Boolean,
    ): Boolean {
        // The Boolean returned is whatever the repository's save or delete call reports.
        return if (saved) {
            notificationsRepository.saveAddress(pushMessage.toDto())
        } else {
            notificationsRepository.deleteAddress(pushMessage.toDto())
        }
    }

}
