/*
 * Folds the pending changes from the transform store over the profile's DTO, empties the store,
 * then saves the result; both stores are resolved only on first use.
 */
package app.profile.usecase

import app.mapper7.toDto
import javax.inject.Inject
import app.model.ProfileResponseDto
import app.profile2.ProfileInfo
import app.store.ProfileRepository
import app.store.TransformStore

/**
 * Applies the pending changes to the profile, then saves it
 */
class ApplyProfileChangesUseCase @Inject constructor(
    profileRepositoryLazy: dagger.Lazy<ProfileRepository>,
    changeProfileRepositoryLazy: dagger.Lazy<TransformStore>
) {

    private val profileRepository by lazy { profileRepositoryLazy.get() }
    private val changeProfileRepository by lazy { changeProfileRepositoryLazy.get() }

    suspend operator fun invoke(profileInfo: ProfileInfo) {
        // A change that returns null leaves the previous value in place, so that change is skipped
        // rather than clearing the profile.
        changeProfileRepository.get()
            .fold(profileInfo.toDto()) { acc, change ->
                acc?.let { change(acc) } ?: acc
        }
            .also { changeProfileRepository.clear() }
            .also { profileRepository.saveProfile(it) }
    }
}
