package app.remote4

import app.dto3.EmergencyScreenResponseDto
import app.network.BaseResponseDto

/**
 * Remote calls for driver settings and orders; each suspends and returns the server's response.
 */
interface DriverRemoteSource {

    suspend fun updateSettings(pinCode: String, driverSharedUUID: String): BaseResponseDto

    suspend fun loadSettings(): EmergencyScreenResponseDto

    suspend fun deleteItem(orderId: Int): BaseResponseDto

    suspend fun submitItem(orderId: Int, orderTariff: String, pinCode: String): BaseResponseDto

}
