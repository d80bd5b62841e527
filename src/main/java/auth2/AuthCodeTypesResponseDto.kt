/*
 * Adds a list of AuthCodeTypeDto entries to BaseResponseDto's fields; types stays null when
 * absent.
 */
package auth2

import com.google.gson.annotations.SerializedName
import app.network.BaseResponseDto

data class AuthCodeTypesResponseDto(
    @SerializedName("Types")
    var types: List<AuthCodeTypeDto>? = null
) : BaseResponseDto()
