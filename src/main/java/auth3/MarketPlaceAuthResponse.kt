/*
 * Gson response body that adds an optional jwtToken to BaseResponseDto.
 */
package auth3

import app.network.BaseResponseDto
import com.google.gson.annotations.SerializedName

data class MarketPlaceAuthResponse(
    @SerializedName("jwtToken")
    val jwtToken: String? = null,
) : BaseResponseDto()
