/*
 * Deletes one push message by its id. It first removes the dialog entry keyed by the stored
 * message's uuid. Both repositories resolve lazily on the first call.
 */
package app.push2

import dagger.Lazy as LazyProvider
import javax.inject.Inject
import app.remote.ItemRepository
import app.storage2.StringStore

class DeletePushMessageByMessageIdUseCase @Inject constructor(
    pushMessageRepositoryLazy: LazyProvider<ItemRepository>,
    pushDialogRepositoryLazy: LazyProvider<StringStore>,
) {

    private val pushMessageRepository: ItemRepository by lazy {
        pushMessageRepositoryLazy.get()
    }

    private val pushDialogRepository: StringStore by lazy {
        pushDialogRepositoryLazy.get()
    }

    suspend operator fun invoke(messageId: String?) {
        messageId ?: return
        // The load must come before the delete, since the dialog key comes from the stored copy.
        val message = pushMessageRepository.loadItem(messageId)
        message?.uuid?.let { dialogId ->
            pushDialogRepository.remove(dialogId)
        }
        // This runs even when no stored message or uuid was found.
        pushMessageRepository.deleteItem(messageId)
    }
}
