/*
 * Profile save result adding a string-keyed error message map to BaseResponseDto.
 */
package app.model

import app.network.BaseResponseDto
import com.google.gson.annotations.SerializedName

data class SaveProfileResponseDto(
    @SerializedName("Errors") val errors: Map<String, String>? = null
): BaseResponseDto()
