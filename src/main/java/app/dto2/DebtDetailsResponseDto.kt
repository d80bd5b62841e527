/*
 * Gson-mapped response that carries an optional list of orders under the JSON key Orders.
 */
package app.dto2

import app.network.BaseResponseDto
import com.google.gson.annotations.SerializedName

data class DebtDetailsResponseDto(
    @SerializedName("Orders")
    val orders: List<OrderWithDebtResponseDto>? = null
): BaseResponseDto()
