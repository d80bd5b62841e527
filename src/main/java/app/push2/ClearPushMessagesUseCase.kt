/*
 * Clears all stored push messages first, then the push dialog store. Both dependencies resolve
 * lazily on the first invocation. If the first clear throws, the dialog store is left untouched.
 */
package app.push2

import dagger.Lazy as LazyProvider
import javax.inject.Inject
import app.remote.ItemRepository
import app.storage2.StringStore

class ClearPushMessagesUseCase @Inject constructor(
    pushMessageRepositoryLazy: LazyProvider<ItemRepository>,
    pushDialogRepositoryLazy: LazyProvider<StringStore>
) {

    private val pushMessageRepository: ItemRepository by lazy {
        pushMessageRepositoryLazy.get()
    }

    private val pushDialogRepository: StringStore by lazy {
        pushDialogRepositoryLazy.get()
    }

    suspend operator fun invoke() {
        pushMessageRepository.clearItems()
        pushDialogRepository.clear()
    }
}
