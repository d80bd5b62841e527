/*
 * Requests chat settings for an id from the remote source. If the reply counts as successful, it
 * is stored locally together with the current time and that id, and is returned as Success of its
 * mapProfile result. Otherwise Failure(null) is returned and nothing is stored. Both repositories
 * are taken from their Dagger Lazy wrappers on first use.
 */
package app.usecase.calculate

import dagger.Lazy
import javax.inject.Inject
import app.chat.repository.ChatMessageStore
import app.chat.repository.ChatRemoteSource
import app.dto.CalculateItemDto
import app.profile.mapper.mapProfile
import app.result.Result
import ride.pricing.Calculate

class CalculateUseCase @Inject constructor(
    calculateRemoteRepositoryLazy: Lazy<ChatRemoteSource>,
    calculateLocalRepositoryLazy: Lazy<ChatMessageStore>
) {

    private val remoteRepository: ChatRemoteSource by lazy { calculateRemoteRepositoryLazy.get() }

    private val localRepository: ChatMessageStore by lazy { calculateLocalRepositoryLazy.get() }

    suspend operator fun invoke(id: Long, params: Map<String, Any?>): Result<Calculate?> {
        val calculateDto = remoteRepository
            .fetchChatSettings(id, params)
            .takeIf { it.success == true }
        val calculateRes = if (calculateDto == null) {
            Result.Failure(null)
        } else {
            CalculateItemDto(
                timestamp = System.currentTimeMillis(),
                id = id,
                response = calculateDto
            ).let { localRepository.saveMessage(it) }
            Result.Success(calculateDto.mapProfile(id))
        }
        return calculateRes
    }
}
