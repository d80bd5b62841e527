/*
 * Deletes an emergency phone remotely, sending only its phoneId, and converts the response into a
 * Result.
 */
package app.gartelix

import dagger.Lazy
import javax.inject.Inject
import app.emergency.EmergencyPhone
import app.remote4.DriverRemoteSource
import app.result.Result

class DeleteEmergencyPhoneUseCase @Inject constructor(garteLixRepositoryLazy: Lazy<DriverRemoteSource>) {

    private val repository by lazy { garteLixRepositoryLazy.get() }

    suspend fun deleteEmergencyPhone(emergencyPhone: EmergencyPhone): Result<Unit> {

        return when (val result = repository.deleteEmergencyPhone(
            phoneId = emergencyPhone.phoneId)) {

            else -> {
                // Only success == true yields Success. A false or null flag gives a Failure that
                // wraps the response message in a RuntimeException.
                if (result.success == true) {
                    Result.Success(Unit)
                } else {
                    Result.Failure(RuntimeException(result.message))
                }
            }
        }
    }
}
