/*
 * Looks up one stored entry by its uuid and returns it, mapped to PushMessage, wrapped in a
 * Result.
 */
package notifications

import app.mappers.toDomain
import javax.inject.Inject
import app.push.model.PushMessage
import app.result.Result
import app.savedaddress.repository.SavedAddressRepository
import dagger.Lazy

class GetNotificationByUuidUseCase @Inject constructor(
    notificationsRepositoryLazy: Lazy<SavedAddressRepository>,
) {

    private val notificationsRepository by lazy { notificationsRepositoryLazy.get() }

    suspend operator fun invoke(uuid: String): Result<PushMessage> {
        // A missing entry yields Failure with a null payload; the repository is taken from Lazy
        // only on first access.
        return notificationsRepository.findAddressByName(uuid)?.toDomain()
            ?.let { Result.Success(it) }
            ?: Result.Failure(null)
    }

}
