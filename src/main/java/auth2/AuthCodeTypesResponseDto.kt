package auth2

import T4.c_2
import app.network.BaseResponseDto

/**
 * Types defaults to null rather than an empty list.
 */
data class AuthCodeTypesResponseDto(
    @c_2("Types")
    var types: List<AuthCodeTypeDto>? = null
) : BaseResponseDto()
