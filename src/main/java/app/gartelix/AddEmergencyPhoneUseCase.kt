/*
 * Adds an emergency phone through DriverRemoteSource and turns the response into a Result.
 */
package app.gartelix

import dagger.Lazy
import javax.inject.Inject
import app.remote4.DriverRemoteSource
import app.result.Result

class AddEmergencyPhoneUseCase @Inject constructor(garteLixRepositoryLazy: Lazy<DriverRemoteSource>) {

    private val repository by lazy { garteLixRepositoryLazy.get() }

    suspend fun addEmergencyPhone(
        phoneName: String,
        phoneNumber: String
    ): Result<Unit> {
        return when (val result = repository.addEmergencyPhone(phoneName, phoneNumber)) {
            else -> {
                // A null success counts as failure. The response message becomes the
                // RuntimeException message, so success = false gives a Failure carrying it.
                if (result.success == true) {
                    Result.Success(Unit)
                } else {
                    Result.Failure(RuntimeException(result.message))
                }
            }
        }
    }
}
