package app.push2

import dagger.Lazy
import javax.inject.Inject
import app.mappers.toDto
import app.push.model.PushMessage
import app.remote.ItemRepository

/**
 * Stores incoming push messages. A message saved with convertToInbox is also handed on to the
 * observers of the repository (the push handler), so it is shown; without it the message is only
 * stored.
 */
class PushEventHandler @Inject constructor(
    pushMessageRepositoryLazy: Lazy<ItemRepository>,
) {
    private val messageRepository: ItemRepository by lazy { pushMessageRepositoryLazy.get() }

    suspend fun save(message: PushMessage, convertToInbox: Boolean = true) {
        messageRepository.saveItem(message.toDto(), convertToInbox)
    }

    /**
     * Hands an already stored message (e.g. a scheduled notification) on again, so it is shown.
     */
    suspend fun handle(message: PushMessage) {
        save(message, convertToInbox = true)
    }
}
