/*
 * Top-level response listing call contact groups, built on BaseResponseDto.
 */
package app.dto5

import com.google.gson.annotations.SerializedName
import app.network.BaseResponseDto

data class CallTypesResponse(
    @SerializedName("CallTypes") val callTypes: List<CallContactResponse>
) : BaseResponseDto()
