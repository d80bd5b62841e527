/*
 * Asks the profile repository to recover the profile and returns true only when the response
 * reports success; a null response counts as false.
 */
package app.profile.usecase

import app.store.ProfileRepository
import javax.inject.Inject

class RecoverProfileUseCase @Inject constructor(
	profileRepositoryLazy: dagger.Lazy<ProfileRepository>
) {

	private val profileRepository by lazy { profileRepositoryLazy.get() }

	suspend operator fun invoke(): Boolean =
		profileRepository.recoverProfile()?.success == true
}
