package auth2

import T4.c_2
import app.network.BaseResponseDto

/**
 * Defaults to null, which stays distinct from an explicit false.
 */
data class ConfirmAuthCodeResponseDto(
    @c_2("resetTimer") val resetTimer: Boolean? = null
) : BaseResponseDto()
