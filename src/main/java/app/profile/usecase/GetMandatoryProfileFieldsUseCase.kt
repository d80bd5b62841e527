/*
 * Produces a flow of mandatory profile fields in domain form, each combined with the latest cached
 * settings; the field list is re-emitted whenever the observed profile emits, and equal
 * consecutive lists are suppressed.
 */
package app.profile.usecase

import app.mapper7.withSettings
import javax.inject.Inject
import app.mapper7.toDomain
import app.result.Result
import app.store.ListStore
import app.store.ProfileRepository
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.distinctUntilChanged

class GetMandatoryProfileFieldsUseCase @Inject constructor(
    mandatoryProfileRepositoryLazy: dagger.Lazy<ListStore>,
    profileRepositoryLazy: dagger.Lazy<ProfileRepository>,
    getCachedProfileInfoUseCaseLazy: dagger.Lazy<UpdateProfileInfoUseCase>,
) {

    private val mandatoryProfileRepository by lazy { mandatoryProfileRepositoryLazy.get() }
    private val profileRepository by lazy { profileRepositoryLazy.get() }
    private val cachedProfileInfoUseCase by lazy { getCachedProfileInfoUseCaseLazy.get() }

    /**
     * flatMapLatest drops the previous profile subscription when the field list emits again, so
     * only the newest list is re-emitted on profile changes.
     */
    operator fun invoke() =
        (
            mandatoryProfileRepository.get().map { it.map { field -> field.toDomain() } }
                .flatMapLatest { mappedResponse -> profileRepository.observeProfile().map { mappedResponse } }
                .map { list ->
                    list.map {
                        // Any result other than Success passes null settings to every field of
                        // that emission.
                        it.withSettings(
                            when (val profileInfo = cachedProfileInfoUseCase.update(false)) {
                                is Result.Success -> profileInfo.data
                                else -> null
                            }
                        )
                    }
                }
        ).distinctUntilChanged()
}
