/*
 * Sends an emergency phone's id, name and number to DriverRemoteSource to edit it, and maps the
 * response to a Result.
 */
package app.gartelix

import dagger.Lazy
import javax.inject.Inject
import app.emergency.EmergencyPhone
import app.remote4.DriverRemoteSource
import app.result.Result

class EditEmergencyPhoneUseCase @Inject constructor(garteLixRepositoryLazy: Lazy<DriverRemoteSource>) {

    private val repository by lazy { garteLixRepositoryLazy.get() }

    suspend fun editEmergencyPhone(emergencyPhone: EmergencyPhone): Result<Unit> {
        return when (val result = repository.editEmergencyPhone(
            id = emergencyPhone.phoneId,
            name = emergencyPhone.phoneName,
            phone = emergencyPhone.phoneNumber,
        )) {
            else -> {
                // Success needs success to be exactly true. A false or null flag becomes a Failure
                // whose RuntimeException carries the response's message.
                if (result.success == true) {
                    Result.Success(Unit)
                } else {
                    Result.Failure(RuntimeException(result.message))
                }
            }
        }
    }
}
