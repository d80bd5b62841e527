package app.dto5

import T4.c_2
import app.network.BaseResponseDto

/**
 * Contact types in response order.
 */
data class CallTypesResponseDto(
    @c_2("CallTypes") val callTypes: List<CallContactResponseDto>
) : BaseResponseDto()
