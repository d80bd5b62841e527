/*
 * Loads every stored entry, maps it to PushMessage and splits the list by age. Younger entries are
 * returned, while older ones have their uuids gathered and are deleted from the repository in one
 * call before returning.
 */
package notifications

import app.mappers.toDomain
import javax.inject.Inject
import app.push.model.PushMessage
import app.savedaddress.repository.SavedAddressRepository
import dagger.Lazy
import java.util.concurrent.CopyOnWriteArrayList

class GetNotificationsUseCase @Inject constructor(
    notificationsRepositoryLazy: Lazy<SavedAddressRepository>,
) {

    private val notificationsRepository by lazy { notificationsRepositoryLazy.get() }

    suspend operator fun invoke(): List<PushMessage> {
        val notifications = notificationsRepository
            .loadAllAddresses()
            .map {
                it.toDomain()
            }

        // Ninety days in ms: 3*30*24*60*60 = 7,776,000 fits in Int, then times 1000L gives
        // 7,776,000,000 as Long.
        val maxAge = 3 * 30 * 24 * 60 * 60 * 1000L
        val validNotifications = mutableListOf<PushMessage>()
        val uuidForRemove = CopyOnWriteArrayList<String>()

        for (notification in notifications) {
            // Strict less-than, so an entry exactly maxAge old is deleted.
            if (notification.ageMillis < maxAge) {
                validNotifications.add(notification)
            } else {
                uuidForRemove.add(notification.uuid)
            }
        }

        // Notifications older than maxAge are removed from the repository
        if (uuidForRemove.isNotEmpty()) {
            notificationsRepository.deleteAddresses(uuidForRemove)
        }

        return validNotifications
    }

}
