/*
 * Adds a nullable resetTimer flag to the fields inherited from BaseResponseDto.
 */
package auth2

import com.google.gson.annotations.SerializedName
import app.network.BaseResponseDto

data class ConfirmAuthCodeResponseDto(
    @SerializedName("resetTimer") val resetTimer: Boolean? = null
) : BaseResponseDto()
