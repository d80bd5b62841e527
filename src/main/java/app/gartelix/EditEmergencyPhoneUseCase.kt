package app.gartelix

import Oc.a_2
import app.emergency.EmergencyPhone
import app.remote4.DriverRemoteSource
import app.result.Result

class EditEmergencyPhoneUseCase(garteLixRepositoryLazy: a_2<DriverRemoteSource>) {

    private val repository by lazy { garteLixRepositoryLazy.get() }

    suspend fun editEmergencyPhone(emergencyPhone: EmergencyPhone): Result<Unit> {
        // Id, name and number are sent together. Only success == true succeeds, and a null flag is
        // treated as failure.
        return when (val result = repository.submitItem(
            id = emergencyPhone.phoneId,
            name = emergencyPhone.phoneName,
            value = emergencyPhone.phoneNumber,
        )) {
            else -> {
                if (result.success == true) {
                    Result.Success(Unit)
                } else {
                    Result.Failure(RuntimeException(result.message))
                }
            }
        }
    }
}
