/*
 * Loads the stored profile, turns it into settings and passes those through the injected
 * converter, wrapping the outcome in a Result.
 */
package app.profile.usecase

import converter.Converter
import javax.inject.Inject
import app.mapper7.toSettings
import app.profile2.ProfileInfo
import app.result.Result
import app.store.ProfileRepository

/**
Create profileInfo from updateProfileInfoFromHello and return it
 */
class GetProfileInfoUseCase @Inject constructor(
	profileRepositoryLazy: dagger.Lazy<ProfileRepository>,
	legacyUpdateProfileInfoFromHelloLazy: dagger.Lazy<Converter>
) {

	private val profileRepository by lazy { profileRepositoryLazy.get() }
	private val legacyUpdateProfileInfo by lazy { legacyUpdateProfileInfoFromHelloLazy.get() }

	/**
	 * A missing profile or a null conversion yields Failure(null), while a thrown exception
	 * becomes Failure carrying that exception.
	 */
	suspend operator fun invoke(): Result<ProfileInfo> =
		runCatching {
			profileRepository
				.loadProfile()
				?.toSettings()
				?.let { legacyUpdateProfileInfo.transform(it) }
		}
			.fold(onSuccess = { it?.let { Result.Success(it) } ?: Result.Failure(null) },
				onFailure = { Result.Failure(it) })
}
