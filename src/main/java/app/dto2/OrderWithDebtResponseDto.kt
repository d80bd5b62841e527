/*
 * Gson-mapped order with debt. SumDebtor and DateCreate arrive as raw strings rather than parsed
 * numbers or dates, and Addresses is a single object, not a list.
 */
package app.dto2

import app.address.dto.AddressDataResponseDto
import com.google.gson.annotations.SerializedName

data class OrderWithDebtResponseDto(
    @SerializedName("OrderId")
    val orderId: Long? = null,
    @SerializedName("DateCreate")
    val dateCreate: String? = null,
    @SerializedName("Addresses")
    val addresses: AddressDataResponseDto? = null,
    @SerializedName("SumDebtor")
    val sumDebtor: String? = null
)
