package notifications

import app.mappers.toDomain
import javax.inject.Inject
import app.push.model.PushMessage
import app.savedaddress.repository.SavedAddressRepository
import dagger.Lazy
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class GetNotificationFlowUseCase @Inject constructor(
    notificationsRepositoryLazy: Lazy<SavedAddressRepository>,
) {

    private val notificationsRepository by lazy { notificationsRepositoryLazy.get() }

    operator fun invoke(): Flow<PushMessage> {
        // Calling invoke resolves the repository and builds the Flow; mapping runs only as values
        // are collected.
        return notificationsRepository
            .observeAddresses()
            .map {
                it.toDomain()
            }
    }

}
