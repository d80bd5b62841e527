/*
 * Deletes the profile using a confirmation code and wraps the outcome in a Result. Any thrown
 * error becomes Failure, while a null or unsuccessful response still yields Success with isSuccess
 * false.
 */
package app.profile.usecase

import javax.inject.Inject
import app.profile2.DeleteProfileResult
import app.result.Result
import app.store.ProfileRepository
import dagger.Lazy

class DeleteProfileUseCase @Inject constructor(
    profileRepositoryLazy: Lazy<ProfileRepository>,
) {
    private val profileRepository by lazy { profileRepositoryLazy.get() }

    suspend operator fun invoke(confirmationCode: String): Result<DeleteProfileResult> {
        return try {
            val result = profileRepository.deleteProfile(confirmationCode)
            // A missing message or error code becomes an empty string.
            val deleteProfileResult = DeleteProfileResult(
                isSuccess = result?.success == true,
                message = result?.message.orEmpty(),
                errorCode = result?.error?.code.orEmpty()
            )
            Result.Success(deleteProfileResult)
        } catch (t: Throwable) {
            Result.Failure(exception = t)
        }
    }
}
