/*
 * Looks up one stored push message by uuid and maps it to the domain model, returning it as a
 * success result.
 */
package app.push2

import dagger.Lazy
import javax.inject.Inject
import app.mappers.toDomain
import app.push.model.PushMessage
import app.remote.ItemRepository
import app.result.Result

class GetPushMessageByUuidUseCase @Inject constructor(
    pushMessageRepositoryLazy: Lazy<ItemRepository>,
) {
    private val messageRepository: ItemRepository by lazy { pushMessageRepositoryLazy.get() }

    suspend fun getByUuid(uuid: String): app.result.Result<PushMessage> {
        val message =
            messageRepository.fetchItem(key = uuid)
                ?.toDomain()
        return if (message != null) {
            Result.Success(message)
        } else {
            // A missing item gives a failure built with null rather than with an exception.
            Result.Failure(null)
        }
    }
}
