package app.profile.usecase

import app.store.TransformStore
import dagger.Lazy

class ChangeProfileCleaner(
    changeProfileRepositoryLazy: Lazy<TransformStore>,
) {
    /**
     * The store is resolved on first clear(), not at construction.
     */
    private val changeProfileRepository by lazy { changeProfileRepositoryLazy.get() }

    fun clear() {
        changeProfileRepository.clear()
    }
}
