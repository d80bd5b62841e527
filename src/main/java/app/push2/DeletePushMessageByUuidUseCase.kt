/*
 * Deletes a push message and its stored dialog entry under the same uuid. Both repositories are
 * resolved lazily, so neither is created until a deletion runs.
 */
package app.push2

import dagger.Lazy
import javax.inject.Inject
import app.remote.ItemRepository
import app.storage2.StringStore

class DeletePushMessageByUuidUseCase @Inject constructor(
    pushMessageRepositoryLazy: Lazy<ItemRepository>,
    pushDialogRepositoryLazy: Lazy<StringStore>,
) {
    private val messageRepository: ItemRepository by lazy { pushMessageRepositoryLazy.get() }
    private val dialogRepository: StringStore by lazy { pushDialogRepositoryLazy.get() }

    suspend fun deleteByUuid(uuid: String?) {
        // A null uuid does nothing; otherwise the item is deleted before the dialog key is
        // removed.
        uuid
            ?.let {
                messageRepository.deleteItem(it)
                dialogRepository.remove(it)
            }
    }
}
