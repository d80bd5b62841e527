/*
 * Reads the value the local store currently holds, without suspending, and maps its response with
 * the stored id. It returns null when no item is stored or the item has no response.
 */
package app.usecase.calculate

import dagger.Lazy
import javax.inject.Inject
import app.chat.repository.ChatMessageStore
import app.profile.mapper.mapProfile
import ride.pricing.Calculate

class GetLastCalculateUseCase @Inject constructor(
    calculateLocalRepositoryLazy: Lazy<ChatMessageStore>
) {

    private val localRepository: ChatMessageStore by lazy { calculateLocalRepositoryLazy.get() }

    fun getLastCalculate(): Calculate? {
        val value = localRepository.get().value
        return value
            ?.response
            ?.mapProfile(value.id)
    }
}
