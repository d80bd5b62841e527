/*
 * Reports whether the repository holds an entry under the given uuid by delegating to
 * containsName.
 */
package notifications

import app.savedaddress.repository.SavedAddressRepository
import javax.inject.Inject
import dagger.Lazy

class NotificationExistenceUseCase @Inject constructor(
    notificationsRepositoryLazy: Lazy<SavedAddressRepository>,
) {

    private val notificationsRepository by lazy { notificationsRepositoryLazy.get() }

    suspend fun hasNotification(uuid: String): Boolean {
        // The repository is resolved from Lazy on this first use.
        return notificationsRepository.containsName(uuid)
    }

}
