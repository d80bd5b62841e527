/*
 * Builds ProfileInfo from the current profile, optionally applying the TransformStore's pending
 * changes first, then converting it through toSettings and the Converter. A missing profile or a
 * null conversion result gives Failure(null), and any thrown error gives Failure with that error.
 */
package app.profile.usecase

import app.model.ProfileResponseDto
import javax.inject.Inject
import app.profile2.ProfileInfo
import app.result.Result
import app.store.ProfileRepository
import app.store.TransformStore
import converter.Converter
import dagger.Lazy
import app.mapper7.toSettings

class UpdateProfileInfoUseCase @Inject constructor(
    profileRepositoryLazy: Lazy<ProfileRepository>,
    changeProfileRepositoryLazy: Lazy<TransformStore>,
    legacyUpdateProfileInfoFromHelloLazy: Lazy<Converter>,
) {
    private val profileRepository by lazy { profileRepositoryLazy.get() }
    private val changeProfileRepository by lazy { changeProfileRepositoryLazy.get() }

    private val legacyUpdateProfileInfoFromHello by lazy { legacyUpdateProfileInfoFromHelloLazy.get() }

    /**
     * Runs synchronously; when isChangeProfile is false, the stored profile is converted as is.
     */
    fun update(isChangeProfile: Boolean): Result<ProfileInfo> {
        return try {
            // The observed value is read once and copied; if it is null, every change is skipped
            // and the call ends in Failure(null).
            var profile: ProfileResponseDto? = profileRepository.observeProfile().value?.copy()
            // Pending changes are applied in turn; a change that yields null leaves the profile as it was.
            if (isChangeProfile)
                changeProfileRepository.get().forEach { update -> profile?.let { update(it) }?.let { profile = it } }
            val result = profile?.toSettings()?.let { legacyUpdateProfileInfoFromHello.transform(it) }
            if (result == null)
                Result.Failure(null)
            else
                Result.Success(result)
        } catch (thr: Throwable) {
            Result.Failure(thr)
        }
    }
}
