package app.remote4

import app.dto3.EmergencyScreenResponseDto
import app.network.BaseResponseDto

/**
 * Remote calls for driver settings and orders; each suspends and returns the server's response.
 */
interface DriverRemoteSource {

    suspend fun updateSettings(name: String, phone: String): BaseResponseDto

    suspend fun loadSettings(): EmergencyScreenResponseDto

    suspend fun deleteItem(phoneId: Int): BaseResponseDto

    suspend fun submitItem(id: Int, name: String, value: String): BaseResponseDto

}
