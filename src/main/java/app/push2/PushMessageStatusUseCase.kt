/*
 * Records push message statuses through a lazily resolved writer. updateStatus writes a free
 * name-value pair, while the other two methods write the fixed names Delivered and Expired.
 */
package app.push2

import dagger.Lazy as LazyProvider
import javax.inject.Inject
import app.mappers.toDto
import app.push.model.PushMessage
import app.remote.ItemWriter

class PushMessageStatusUseCase @Inject constructor(
    pushMessageStatusRepositoryLazy: LazyProvider<ItemWriter>
) {

    private val statusRepository: ItemWriter by lazy {
        pushMessageStatusRepositoryLazy.get()
    }

    suspend fun updateStatus(
        message: PushMessage,
        name: String,
        value: String
    ) {
        // Each method converts the domain message back to its DTO before writing.
        statusRepository.writeNamedValue(
            message.toDto(),
            name,
            value
        )
    }

    suspend fun markDelivered(message: PushMessage) {
        // Writes only a name, with no accompanying value.
        statusRepository.writeName(
            message.toDto(),
            "Delivered"
        )
    }

    suspend fun markExpired(message: PushMessage) {
        statusRepository.writeName(
            message.toDto(),
            "Expired"
        )
    }
}
