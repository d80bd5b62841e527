package app.remote4

import app.dto3.EmergencyScreenResponseDto
import app.network.BaseResponseDto

/**
 * Remote calls for the emergency screen and its phones; each suspends and returns the server's response.
 */
interface DriverRemoteSource {

    suspend fun addEmergencyPhone(name: String, phone: String): BaseResponseDto

    suspend fun getEmergencyScreenData(): EmergencyScreenResponseDto

    suspend fun deleteEmergencyPhone(phoneId: Int): BaseResponseDto

    suspend fun editEmergencyPhone(id: Int, name: String, phone: String): BaseResponseDto

}
