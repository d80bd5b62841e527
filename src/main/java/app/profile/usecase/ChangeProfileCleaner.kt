/*
 * Clears the TransformStore whose entries UpdateProfileInfoUseCase applies to the profile; the
 * store is resolved from Lazy only on the first clear().
 */
package app.profile.usecase

import app.store.TransformStore
import javax.inject.Inject
import dagger.Lazy

class ChangeProfileCleaner @Inject constructor(
    changeProfileRepositoryLazy: Lazy<TransformStore>,
) {
    private val changeProfileRepository by lazy { changeProfileRepositoryLazy.get() }

    fun clear() {
        changeProfileRepository.clear()
    }
}
